/*
 * Converts between Bitmap objects and other forms: scaling by a matrix, decoding from Base64 text
 * or a URL's stream, and writing to a file whose extension picks the format. Most failures give
 * null rather than an exception, so callers check the result.
 */
package com.welrivo.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.welrivo.utils.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class BitmapUtils
{
	public static Bitmap scaleBitmap(Bitmap bmp, int newWidth, int newHeight)
	{
		 int width = bmp.getWidth();
		 int height = bmp.getHeight();
		 
		 Bitmap resized = null;

		 // CREATE A MATRIX FOR THE MANIPULATION
		 Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		 matrix.postScale(((float) newWidth / width),((float) newHeight / height));

		 try
		 {
			// The scale factors are ratios, so a 200x100 bitmap asked for 50x50 gets 0.25 and 0.5.
			// If createBitmap throws, resized stays null and null is returned.
			resized = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
		} 
		 catch (Exception e)
		{
		}
		return resized;
	}
	
	/**
	 * Null or empty text gives null. BitmapFactory also gives null when the bytes are not an
	 * image.
	 */
	public static Bitmap decodeBase64Bitmap(final String base64Image)
    {
    	Bitmap img = null;
    	if (base64Image != null && base64Image.length() > 0)
    	{
    		final byte[] imgBytes = Base64.decode(base64Image, Base64.DEFAULT);
    		
    		if (imgBytes != null)
			{
				final ByteArrayInputStream bis = new ByteArrayInputStream(imgBytes);
    			img = BitmapFactory.decodeStream(bis);
    			
 		    	try 
		    	{
 		    		bis.close();
		        } 
		    	catch (final IOException e) 
		        {
		        	e.printStackTrace();
		        }
			}
    	}
    	
    	return img;
    }
	
	
	
	/**
	 * With no usable name the file is written as temp.png, so it is saved as PNG.
	 */
	public static String saveBitmap(final Bitmap bmp, final String fName, final Context ctxt) 
	{
        return writeBitmapToFile(bmp, (fName == null || fName.length() <= 0 ? "temp.png" : fName), FileUtils.getStoragePath(ctxt));    			
	}
	
	/**
	 * A malformed URL or an I/O error leaves the result null. The stream is closed even when
	 * decoding fails.
	 */
	public static Bitmap downloadBitmap(final String imgUrl){
		Bitmap btmp = null;
		try {
			final URL url = new URL(imgUrl);
			try (InputStream is = url.openStream()) {
				btmp = BitmapFactory.decodeStream(is);
			}
		} catch (final MalformedURLException e) {
		} catch (final IOException e) {
		}
		return btmp;
	}
    
    /**
     * Replaces any file of that name. A name ending in png gives PNG and any other name gives
     * JPEG, both at quality 100. Returns destDir and fName joined with nothing added between them,
     * or null if writing fails.
     */
    private static String writeBitmapToFile(final Bitmap bmp, final String fName, final String destDir)
    {
    	File f = new File(destDir, fName);
        
        if (f.exists()) 
        {
        	f.delete();
        	f = new File(destDir, fName);
        }
        
        try (final OutputStream fOutputStream = new FileOutputStream(f))
        {
			Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
			if (FileUtils.getExtension(fName).toLowerCase().endsWith("png"))
			{
				fmt = Bitmap.CompressFormat.PNG;
			}
			bmp.compress(fmt,100, fOutputStream);
			fOutputStream.flush();
			fOutputStream.close();
		} 
        catch (final Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
		return destDir + fName;
    }
}
