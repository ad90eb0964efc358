/*
 * Reads a JPEG file's metadata with Sanselan and reads or replaces its EXIF image description.
 * setFile loads the metadata into a field that getDescription and edit both use, so after edit the
 * field still holds the pre-edit metadata until setFile runs again. edit copies any existing EXIF
 * into a TIFF output set and swaps in the new description. It then rewrites the image losslessly
 * into a temporary file beside it and puts that file in the original's place. Read and write
 * errors are printed rather than thrown.
 */
package com.talvatia.solutionist.artistry.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class JpegUtil
{
	private File image;
	/**
	 * Metadata cached by setFile for the current image; null when reading failed.
	 */
	private IImageMetadata metadata;

	public JpegImageMetadata getJpegImageMetadata()
	{
		// A null cache passes through as null; metadata of any other type makes the cast throw
		// ClassCastException.
		return (JpegImageMetadata) getMetadata();
	}
	
	private IImageMetadata getMetadata()
	{
		return metadata;
	}
	
	public JpegUtil(File image)
	{
		setFile(image);
	}
	
	public void setFile(File image)
	{
		// Null is rejected before any state changes, so the previous file and metadata stay in
		// place.
		if(image==null)
		{
			throw new NullPointerException("set file coud not be null");
		}
		else
		{
			this.image = image;
		}
		
		try 
		{
			// Read failures are only printed, not thrown, and leave metadata null, so no other
			// image's metadata is kept.
			this.metadata = null;
			this.metadata = Sanselan.getMetadata(image);
		} 
		catch (ImageReadException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public File getImage()
	{
		return this.image;
	}
	
	public File getFile()
	{
		return getImage();
	}

	public void edit(String description)
	{
		TiffOutputSet outputSet;
		final JpegImageMetadata metaData = getJpegImageMetadata();
		// Without cached metadata or EXIF, exif is null and a fresh empty output set is built
		// below.
		final TiffImageMetadata exif = metaData != null ? metaData.getExif() : null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		// A space is appended, so a description of "abc" is stored as the four bytes "abc ".
		String value = description + " ";
		
		outputSet = null;
		File newImage = null;
		boolean rewritten = false;
		if (exif != null) 
		{
			try {
				outputSet = exif.getOutputSet();
			} catch (ImageWriteException e) {
				e.printStackTrace();
			} 
		}
		if (outputSet == null)
		{
			outputSet = new TiffOutputSet();
		}

		try {	
			// remove the old value if present
			final TiffOutputField oldField = outputSet.findField(TiffConstants.EXIF_TAG_IMAGE_DESCRIPTION);
			if(oldField != null)
				outputSet.removeField(TiffConstants.EXIF_TAG_IMAGE_DESCRIPTION);
			// The count is the byte length in the platform's default charset, four for "abc ".
			final TiffOutputField field = new TiffOutputField(TiffConstants.EXIF_TAG_IMAGE_DESCRIPTION.tag, 
					TiffConstants.EXIF_TAG_IMAGE_DESCRIPTION,
					TiffFieldTypeConstants.FIELD_TYPE_ASCII,
					value.getBytes().length,
					value.getBytes());
			outputSet.getOrCreateRootDirectory().add(field);
		} catch (ImageWriteException e) {
			e.printStackTrace();
		}
		
		try 
		{
			// The rewritten image goes to a temporary file in the image's own folder, so the
			// rename below stays on one volume. It is named by the current time in milliseconds.
			newImage = new File(getImage().getAbsoluteFile().getParentFile(), "aram" + System.currentTimeMillis() + ".jpeg");
			newImage.createNewFile();
			fos = new FileOutputStream(newImage);
			bos = new BufferedOutputStream(fos);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		try {
			// Copies the original's image data unchanged into bos while writing the EXIF from
			// outputSet.
			new ExifRewriter().updateExifMetadataLossless(this.getImage(), bos, outputSet);
			rewritten = true;
		} catch (ImageReadException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ImageWriteException e) {
			e.printStackTrace();
		}
		
		try
		{
			if(bos != null) bos.close();
			if(fos != null) fos.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// A failed close counts as a failed rewrite, so the temporary file is discarded.
			rewritten = false;
		}
		
		// A failed rewrite leaves the original as it was. Otherwise the original is deleted before
		// the rename, so the temporary file takes its name.
		if (!rewritten)
		{
			newImage.delete();
			return;
		}
		getImage().delete();
		newImage.renameTo(this.getImage());
	}
	
	public String getDescription()
	{
		final JpegImageMetadata metaData = getJpegImageMetadata();
		if (null != metaData)
		{
			TiffField field = metaData.findEXIFValue(TiffConstants.EXIF_TAG_IMAGE_DESCRIPTION);
			
			if(field != null)
			{
				String value = field.getValueDescription();
				// Keeps only the characters between the first and the last; a value of length 5
				// yields its characters 1 to 3, and values shorter than 2 fall through to the
				// empty string.
				if(value != null && value.length() >= 2)
				{
					return value.substring(1, value.length()-1);
				}
			}
		}
		// Empty when there is no metadata, no description tag or too short a value.
		return "";
	}
}
