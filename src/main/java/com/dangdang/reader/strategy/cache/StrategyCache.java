/*
 * Stores one StrategyBundle (cover, description, a list of StrategyBook and a list of Parcelable
 * resources) in a fixed external-storage file through Java serialization, and reads it back.
 * saveStrategy replaces the file, clearStrategy removes it, and load deserializes whatever was
 * saved last. load returns null when the file is absent or cannot be read. Errors are printed and
 * never rethrown.
 */
package com.dangdang.reader.strategy.cache;

import android.os.Environment;
import android.os.Parcelable;

import com.dangdang.reader.strategy.domain.StrategyBook;
import com.dangdang.reader.strategy.domain.StrategyBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class StrategyCache {
    /**
     * This path is shared by all three methods. It differs from the path StrategyBookCache uses,
     * so the two caches never overwrite each other's file.
     */
    private static final String cachePath;
    static {
        cachePath = Environment.getExternalStorageDirectory()+"/ddXingkong/StrategyCache";
    }
    
    public static void saveStrategy(String cover,String description,ArrayList<StrategyBook> bookList,ArrayList<Parcelable> resourceList) {
        StrategyBundle bundle = new StrategyBundle(cover, description, bookList,resourceList);
        
        File cacheFile = new File(cachePath);
        // Deleting first means a save that fails after this point leaves no earlier bundle behind.
        if(cacheFile.exists())
            cacheFile.delete();
        
        OutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            cacheFile.createNewFile();
            baos = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(baos);
            oos.writeObject(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(baos!=null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if(oos!=null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    public static void clearStrategy() {
        File cacheFile = new File(cachePath);
        if(cacheFile.exists())
            cacheFile.delete();
    }
    
    public static StrategyBundle load() {
        File cacheFile = new File(cachePath);
        if(cacheFile.exists()) {
            FileInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new FileInputStream(cacheFile);
                // This filter is wider than the one in StrategyBookCache. Any class under
                // com.dangdang., java.lang. or java.util. resolves, plus two-character names
                // starting with '[' such as "[I". Other classes throw InvalidClassException, which
                // is caught below.
                ois = new ObjectInputStream(bais) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        boolean primitiveArray = name.length() == 2 && name.charAt(0) == '[';
                        if (!primitiveArray && !name.startsWith("com.dangdang.")
                                && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                            throw new InvalidClassException(name, "Unexpected class in strategy cache");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // Failed reads, rejected classes and a wrong top-level type all end in the catch,
                // then fall through to return null.
                return (StrategyBundle)ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(bais!=null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                    }
                }
                if(ois!=null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        
        return null;
    }
}
