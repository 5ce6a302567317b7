package com.cyvavo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ImageUtilities {

	/*
	 * this method returns scaled bitmap from the actual file
	 */
	public static Bitmap getScaledBitmap(File file, int imgWidth, int imgHeight){
		Bitmap photo;
		// Get the dimensions of the View
		int targetW = imgWidth;
		int targetH = imgHeight;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		int scaleFactor = 2;
		try{
			// Determine how much to scale down the image
			if(targetH > 0 && targetW > 0){
				scaleFactor	=	Math.min(photoW/targetW, photoH/targetH);
			}else{
				// keep halving while both sides stay at least 120px
				while(bmOptions.outWidth/scaleFactor/2>=120
						&& bmOptions.outHeight/scaleFactor/2>=120){
					scaleFactor *= 2;
				}
			}
			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;

			photo = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
			photo = getRotatedBitmap(file, photo);
		}catch( ArithmeticException e){
			e.printStackTrace();
			bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
			// keep halving while both sides stay at least 150px
			while(bmOptions.outWidth/scaleFactor/2>=150
					&& bmOptions.outHeight/scaleFactor/2>=150){
				scaleFactor *= 2;
			}
			bmOptions = new BitmapFactory.Options();
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inPurgeable = true;
			photo = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
			photo = getRotatedBitmap(file, photo);
		}
		return photo;	
	}
	/*
	 * this method get the exif information of existing bitmap
	 * and returns a updated bitmap with the rotation made according to exif orientation
	 */
	private static Bitmap getRotatedBitmap(File f, Bitmap photo){
		Bitmap resizedBitmap;
		Matrix matrix;
		ExifInterface exif;
		int rotation;
		float degrees;

		// a file that does not decode has no bitmap to rotate
		if (photo == null) {
			return null;
		}
		try {
			exif 			= new ExifInterface(f.getAbsolutePath());
			rotation 		= exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			degrees			= exifToDegrees(rotation);

			matrix = new Matrix();
			if (rotation!=0f) {
				matrix.preRotate(degrees);
			}
			int w = photo.getWidth();
			int h = photo.getHeight();

			resizedBitmap = Bitmap.createBitmap(photo, 0, 0, w, h, matrix, true);
			return resizedBitmap;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return photo;	
	}

	/*
	 * this method determines degree on the bases of orientation
	 */
	private static int exifToDegrees(int exifOrientation) {        
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { 
			return 90; 
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  
			return 180; 
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  
			return 270; 
		}            
		return 0;    
	}
}
