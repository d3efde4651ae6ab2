/*
 * Computes the lowercase hex MD5 of a file's contents, and copies a stream to a file while
 * dropping a fixed-size block after the first one. md5 first checks that the path is an existing
 * regular file. It then opens a stream and hands it to the stream digest, which closes it when
 * done.
 */
package com.lordalia.ysdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Security{
	/**
	 * Returns null for a missing path or a directory, and also when the file can't be opened or
	 * read.
	 */
	public static String md5(File file) {
		if(file.exists() && file.isFile()) {
			return calcMD5(file);
		} else {
			return null;
		}
	}


	private static String calcMD5(File file)
	{
		try {
			FileInputStream ins = new FileInputStream(file);
			return calcMD5(ins);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	private static String calcMD5(InputStream ins) {
		String value =null;
		
		try {
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte [] buff = new byte[1024];
				int len ;
				// Reads in 1 KiB chunks, so memory use stays the same whatever the file size.
				while((len =ins.read(buff))!=-1){
					md5.update(buff,0,len); //MD5对该文件进行整体数据的计算
				}
				byte[] byteArray = md5.digest();
				value = toHexString(byteArray);
			}
			catch (Throwable e){
				e.printStackTrace();
			}
		}finally {
			try {
				if(ins!=null){
					ins.close();
				}
			}catch (IOException e){

			}
		}
		return value;
	}
	private static String toHexString(byte[] bytes){
		final char HEX_DIGITS[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// look up high nibble char
			sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);

			// look up low nibble char
			sb.append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
	/**
	 * Returns true only when every read and write ends without an exception. The output and the
	 * caller's stream are both closed here either way, so the caller must not reuse ins.
	 */
	public static boolean decode( InputStream ins , String path){
		boolean result =false;
		FileOutputStream fos = null;
		try {
			// 读取并跳过 27 字节头部，第一块 1000 字节原样写出
			byte[] bytes = new byte[1000];
			byte[] bytes1 = new byte[27];
			ins.read(bytes);
			ins.read(bytes1);
			File f = new File(path);
			File dir=f.getParentFile();
			if(!dir.exists()){
				dir.mkdirs();
			}
			fos = new FileOutputStream(f);
			fos.write(bytes);
			int index=0;
			// The 1000-byte buffer is reused for the rest of the copy, writing only index bytes
			// each pass.
			while((index = ins.read(bytes))!=-1){
				fos.write(bytes,0,index);
			}

			result =true;
		}catch (Exception e){
			e.printStackTrace();
		}
		finally {
			try{
				if(fos!=null) {
					fos.close();
				}
			}catch (Exception e){

			}
			try{
				if (ins!=null) {
					ins.close();
				}
			}catch (Exception e){

			}
		}
		return result;
	};
}
