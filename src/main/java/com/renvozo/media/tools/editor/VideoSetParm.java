package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

import com.renvozo.media.tools.utils.debug.Logger;

import java.util.ArrayList;

/**
 * Parameter holder read by VideoFilterEdit. Package-private fields are read directly, and applying
 * the parameters may overwrite clipEnd.
 */
public class VideoSetParm {
	static class Watermark {
		float x;
		float y;
		float width;
	    float height;
		double start;
		double duration;
		Bitmap bitmap;
	}

	private final String logTag = "VideoSetParm";
	public final int startMode = 0;
	public final int endMode = 1;
	public final int cropMode = 0;
	public final int scaleMode = 1;
	public int fillMode = 1;
	public int stripType = 0;
	int clipWidth = 0;
	int clipHeight = 0;
	/**
	 * The default origin (0,0) is always applied, since only negative values skip it.
	 */
	int clipX = 0;
	int clipY = 0;
	int outWidth;
	int outHeight;
	double clipStart = 0;
	/**
	 * MAX_VALUE, or any value of zero or less, is replaced by the input duration when applied,
	 * which means cut to the end.
	 */
	double clipEnd = Double.MAX_VALUE;
	float rangeStart;
	float rangeLength;
	long outBitrate;
	int fillColorR;
	int fillColorG;
	int fillColorB;
	String outFileName;
	private String inFileName;
	/**
	 * A zero speed or zero flags value is not applied by the editor.
	 */
	private float speed = 0;
	private int flags = 0;

	private int extraFlags = 0;

	/**
	 * Entries are applied in insertion order.
	 */
	ArrayList<Watermark> watermarks = new ArrayList<Watermark>(2);
    ArrayList<String> concatFiles = new ArrayList<String>(2);

    public String getInFileName() {
		return inFileName;
	}

	/**
	 * set mode used to fill the region
	 *
	 * @param fillMode fill mode
	 */
	public void setFillMode(int fillMode) {
		this.fillMode = fillMode;
	}

	/**
	 * define region to corp and scale
	 *
	 * @param x,y        : out pixels  for scale content , new  x,y 
	 * @param WidthNew, HeightNew : out pixels for scale content.new width and height by cut old
	 * @param startSec,endSec : for corp time region range 
	 */
	public void setClipRegion(int x, int y, int WidthNew, int HeightNew, double startSec, double endSec) {
		clipX = x;
		clipY = y;
		clipWidth = WidthNew;
		clipHeight = HeightNew;
		clipStart = startSec;
		clipEnd = endSec;
		Logger.verbose("[VideoSetParm]Set clip region [" + x + "  " + y + "]width " + WidthNew + "Height " + HeightNew
					+ "Start " + startSec + "end " + endSec);
	}

	/**
	 * @param outFileName for output file name
	 * @param w           for output file width
	 * @param h           for output file height
	 */
	public void setOutFile(String outFileName, int w, int h) {
		// A null name also leaves the output size unchanged.
		if (outFileName == null) {
			Logger.debug(logTag, "Out file name is null");
			return;
		}
		this.outFileName = outFileName;
		this.outHeight = h;
		this.outWidth = w;
		Logger.verbose("[VideoSetParm]Set out file [" + w + " × " + h + " ]");
	}

	public void setStripSource(String inFileName, String outFileName, int stripType) {
		this.inFileName = inFileName;
		this.outFileName = outFileName;
		this.stripType = stripType;
		Logger.verbose("[VideoSetParm]Strip type " + "infile " + inFileName + " outfile " + outFileName);
	}


	public float getSpeed() {
		return speed;
	}

	public int getFillMode() {
		return fillMode;
	}

	public int getFlags() {
		return flags;
	}

}
