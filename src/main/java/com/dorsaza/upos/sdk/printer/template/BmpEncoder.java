/*
 * Serialises 1-bit packed rows into an in-memory BMP file. encode calls setImage to record the
 * pixels and derive the row stride and file size, then writes the 14-byte file header, the 40-byte
 * info header with the 8-byte two-colour palette, and the pixel rows bottom-up. The fixed 62-byte
 * data offset is the sum of those three parts.
 */
package com.dorsaza.upos.sdk.printer.template;

import java.io.ByteArrayOutputStream;

public class BmpEncoder {
	public byte[] signature = new byte[] {'B', 'M'};
	/**
	 * Header and palette (62 bytes) plus row bytes times height; e.g. 382x600 gives 48*600+62 =
	 * 28862.
	 */
	public int fileSize = 0; //(31+w)/32*4*h+62
	public int reserved1 = 0;
	public int reserved2 = 0;
	public int dataOffset = 62;
	public int headerSize = 40;
	public int width = 0;
	public int height = 0;
	public int planes = 1;
	public int bitsPerPixel = 1;
	public int compression = 0;
	public int imageSize = 0;
	public int xPixelsPerMeter = 0;
	public int yPixelsPerMeter = 0;
	public int colorsUsed = 2;
	public int colorsImportant = 2;
	public int rowStride = 0;  //(w*1+31)/32*4
	/**
	 * Two blue-green-red-reserved entries: index 0 black, index 1 white, so a set bit is a white
	 * pixel.
	 */
	public byte[] palette = new byte[] {0, 0, 0, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255};
	public byte[] pixels = null;
	
	public BmpEncoder() {}

	public final byte[] toBytes16(int c) {
		return new byte[]{(byte)(c & 0x00FF), (byte)((c >> 8) & 0x00FF)};
	}
	public final byte[] toBytes32(int c) {
	  return new byte[]{(byte)(c & 0x00FF),
			  			(byte)((c >> 8) & 0x00FF),
			  			(byte)((c >> 16) & 0x00FF),
			  			(byte)((c >> 24) & 0x00FF)};
	}
	
	public final void writeFileHeader(java.io.ByteArrayOutputStream baos) {
		try {
			baos.write(signature);
			baos.write(toBytes32(fileSize));
			baos.write(toBytes16(reserved1));
			baos.write(toBytes16(reserved2));
			baos.write(toBytes32(dataOffset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void writeInfoHeader(java.io.ByteArrayOutputStream baos) {
		try {
			baos.write(toBytes32(headerSize));
			baos.write(toBytes32(width));
			baos.write(toBytes32(height));
			baos.write(toBytes16(planes));
			baos.write(toBytes16(bitsPerPixel));
			baos.write(toBytes32(compression));
			baos.write(toBytes32(imageSize));
			baos.write(toBytes32(xPixelsPerMeter));
			baos.write(toBytes32(yPixelsPerMeter));
			baos.write(toBytes32(colorsUsed));
			baos.write(toBytes32(colorsImportant));
			baos.write(palette);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void writePixels(java.io.ByteArrayOutputStream baos) {
		try {
			int p = 0;
			// BMP行数据自下而上写入
			for (int i = height; i > 0; i--) {
				p = (i - 1)*rowStride;
				for (int j = p; j < p + rowStride; j++) {
					baos.write((int)pixels[j] & 0xFF);
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	public final boolean setImage(byte[] image, int w, int h) {
		pixels = image;
		fileSize = (w + 31)/32*4*h + 62;
		width = w;
		height = h;
		// Row bytes padded to a multiple of 4; e.g. width 382 gives 48.
		rowStride = (w*1 + 31)/32*4;
		return true;
	}
	
	public byte[] encode(byte[] image, int w, int h) {
		java.io.ByteArrayOutputStream baos = null;
		try {
			setImage(image, w, h);
			baos = new java.io.ByteArrayOutputStream(rowStride*height + 64);
			writeFileHeader(baos);
			writeInfoHeader(baos);
			writePixels(baos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (baos != null) {
			return baos.toByteArray();
		}
		return null;
	}

}
