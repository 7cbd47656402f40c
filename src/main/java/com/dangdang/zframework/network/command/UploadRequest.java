package com.dangdang.zframework.network.command;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;

import java.io.UnsupportedEncodingException;

/**
 * 上传请求类
 */
public class UploadRequest extends Request<String>{
//------------------------------------------------------------- Initialize		
	public UploadRequest(int httpmode,OnCommandListener<String> takeListener){
		super(httpmode,takeListener,String.class);
		mRequest=new SendUploadRequest(httpmode,this);
	}
	public UploadRequest(OnCommandListener<String> takeListener){
		super(takeListener,String.class);
		mRequest=new SendUploadRequest(this);
	}			
//------------------------------------------------------------ the method invoke by user
	/**
	 * append upload file
	 * @param key
	 * @param localpath
	 */	
	public void appendFile(String key, String localpath) {
		((SendUploadRequest)mRequest).appendFile(key, localpath);
	}
	/**
	 * append upload byte array
	 * @param key
	 * @param file
	 */
	public void appendByteArray(final String key, final byte[] file) {
		((SendUploadRequest)mRequest).appendByteArray(key, file);
	}	
//------------------------------------------------ the method invoke by framework	
	/**
     * Parse the data,
     * @param response response data
     * @return return the parsed data
     */
    @Override
    public String parse(byte[] response){
    	String backType = "";
		try {
			// Response bytes are decoded with the request's own encoding, e.g. three bytes of one
			// UTF-8 character give a single char.
			backType = new String(response,getEncode());
			return backType;
		} catch (UnsupportedEncodingException e) {
			LogM.e(e.toString());
			// On an unknown encoding the empty string is returned instead of throwing, so callers
			// cannot tell a failure from an empty body.
			return backType;
		}
    }
    
	@Override
	public boolean isTrustAllHost() {
		return false;
	}

    /**
     * Uploads always go out as POST, whatever mode was passed to the constructor.
     */
    @Override
    public RequestConstant.HttpMode getHttpMode() {
    	return RequestConstant.HttpMode.POST;
    }
}
