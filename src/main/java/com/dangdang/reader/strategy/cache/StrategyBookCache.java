/*
 * Keeps one StrategyBookBundle, built from a cover, a description and a list of uploaded images,
 * in a single fixed file on external storage using Java serialization. saveStrategyBook overwrites
 * the file, clearStrategyBook deletes it, and load reads it back, so load returns whatever was
 * saved last. Every failure is printed and swallowed. Neither method reports errors to its caller,
 * and load answers null when the file is absent or unreadable.
 */
package com.dangdang.reader.strategy.cache;

import android.os.Environment;

import com.dangdang.reader.strategy.domain.BookCoverUpload;
import com.dangdang.reader.strategy.domain.StrategyBookBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;

public final class StrategyBookCache {
    /**
     * Path of the one cache file, fixed when the class loads. Save, clear and load all use this
     * file, so each save replaces the previous bundle.
     */
    private static final String cachePath;
    static {
        cachePath = Environment.getExternalStorageDirectory()+"/ddXingkong/StrategyBookCache";
    }
    
    public static void saveStrategyBook(String cover,String description,ArrayList<BookCoverUpload> img) {
        StrategyBookBundle bundle = new StrategyBookBundle(cover, description, img);
        
        File cacheFile = new File(cachePath);
        // The old file is removed before createNewFile so the bundle goes into a fresh file. If
        // the save then fails, the earlier bundle is already gone.
        if(cacheFile.exists())
            cacheFile.delete();
        
        OutputStream baos = null;
        ObjectOutputStream oos = null;
        // Any exception is only printed. For example, createNewFile throws IOException when the
        // parent directory does not exist.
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
    
    public static void clearStrategyBook() {
        File cacheFile = new File(cachePath);
        if(cacheFile.exists())
            cacheFile.delete();
    }
    
    public static StrategyBookBundle load() {
        File cacheFile = new File(cachePath);
        if(cacheFile.exists()) {
            FileInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new FileInputStream(cacheFile);
                // resolveClass only lets through class names in the domain package, java.lang and
                // java.util.ArrayList, plus two-character array descriptors such as "[B" (a
                // primitive array). Any other class throws InvalidClassException, which the catch
                // below turns into a null result.
                ois = new ObjectInputStream(bais) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!name.startsWith("com.dangdang.reader.strategy.domain.")
                                && !name.startsWith("java.lang.")
                                && !name.equals("java.util.ArrayList")
                                && !(name.length() == 2 && name.charAt(0) == '[')) {
                            throw new InvalidClassException(name, "unexpected class in cache");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // A stored object of another top-level type raises ClassCastException, which is
                // also caught, so load yields null instead of throwing.
                return (StrategyBookBundle)ois.readObject();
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
