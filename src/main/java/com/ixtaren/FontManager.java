/*
 * Keeps a process-wide list of Font objects and exposes them by list index, which GetFont hands
 * out and the other lookups take back. GetFont reuses an entry whose key matches the hash of name
 * plus size, so asking for the same pair again returns the same index and keeps any effects
 * already added to it. getFontBitmapPixels and getFontSize measure or render with their own paints
 * and do not touch the list.
 */
package com.ixtaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

public class FontManager 
{
    private static Vector<Font>	   fonts=new Vector<Font>();
    /**
     * Holds the buffer from the latest getFontBitmapPixels call; each call replaces it.
     */
    static byte[] fontpixels=null;
    static Paint paint26=null;
    static Paint.FontMetrics fm26=null;
	private FontManager(){}
    
    public static int GetFont(String name, int font_size,int[] height)
    {
    	// A null or empty name falls back to a fixed default face name.
    	if(name==null || name.length()==0)name = "宋体";
        // The key is the hash of the name with the size appended, e.g. "Serif" and 12 hash
        // "Serif12"; matching compares only this hash.
        int hashcode=(name+font_size).hashCode(); 
        int size=fonts.size(); 
        for(int i=0; i<size; ++i)
        {
        	Font mfont = fonts.elementAt(i);
        	if( hashcode == mfont.hashcode )
        	{
        		height[0]=mfont.height;
        		return i;
        	}
        }
        
        Font mfont = new Font(name, font_size);
        mfont.hashcode = hashcode;
        fonts.add(mfont);
        height[0]=mfont.height;
        return fonts.size()-1;
    }
    
    public static byte[] GetCharImage(int fontvalue,char ch,int[] outcharwidth)
    {
    	byte[] buf;
    	// An index past the end falls back to the most recently added font.
    	if(fontvalue>=fonts.size())
    		buf=fonts.elementAt(fonts.size() - 1).GetCharImage(ch,outcharwidth);
    	else
    		buf=fonts.elementAt(fontvalue).GetCharImage(ch,outcharwidth);
    	return buf;
    }
    
    public static void AddEffect(int fontvalue,int offest_x, int offest_y, int color)
    {
    	// Effects accumulate on the font, so later GetCharImage calls for this index return
    	// four-byte-per-pixel buffers.
    	fonts.elementAt(fontvalue).addEffect(offest_x,offest_y,color);
    }

    public static int GetCharWidth(int fontvalue, char ch)
    {
    	return fonts.elementAt(fontvalue).GetCharWidth(ch);
    }
    
    public static void ClearEffect(int fontvalue)
    {
    }

    public static int[] GetNormalCharImgInfo(int font_value, int font_size, char wchar)
    {
        int[] width_and_height=new int[2];
        Font mfont = fonts.elementAt(font_value);
        if (null != mfont)
        {
            Paint paint=mfont.paint;
			char[] buf1= new char[1];
			buf1[0]=wchar;
			// Width is the advance rounded up; height is the font's stored line height.
			width_and_height[0]=(int)Math.ceil(paint.measureText(buf1, 0, 1));  
			width_and_height[1]=mfont.height; 
        }
        else
	        System.out.println("[GetNormalCharImgInfo]not found a font");
        return width_and_height;
    }
    public static int[] GetBoldCharImgInfo( int font_value, int font_size, char wchar)
    {
        int[] width_and_height=new int[2];
        Font mfont = fonts.elementAt(font_value);
        if (null != mfont)
        {
            Paint paint=mfont.paint;
			char[] buf1= new char[1];
			buf1[0]=wchar;
			width_and_height[0]=(int)Math.ceil(paint.measureText(buf1, 0, 1));  
			width_and_height[1]=mfont.height; 
        }
        else
	        System.out.println("[GetBoldCharImgInfo]not found a font");
        return width_and_height;
    }
    
    /**
     * Always draws at size 26 in the default face into a square alpha-only bitmap of the given
     * block size, so a glyph larger than the block is cut off; width_and_height receives the
     * measured glyph size, not the block size.
     */
    public static byte[] getFontBitmapPixels( int font_value,char wchar,int normal_font_block_size,int[] width_and_height,boolean isbold)
    {
	    int font_size=26;
	    
	    char[] car_ch= new char[1];
	    car_ch[0]=wchar;

	    Paint paint=new Paint();
	    paint.setTextSize(font_size);
	    if(isbold)
	    	paint.setTypeface(Typeface.DEFAULT_BOLD);
	    else
	    	paint.setTypeface(Typeface.DEFAULT);
	    Paint.FontMetrics fm=paint.getFontMetrics();

		width_and_height[0]=(int)Math.ceil(paint.measureText(car_ch, 0, 1));  
		width_and_height[1]=(int)Math.ceil(fm.descent-fm.ascent); 
        Bitmap bitmapTemp= Bitmap.createBitmap(normal_font_block_size, normal_font_block_size, Bitmap.Config.ALPHA_8);
        bitmapTemp.eraseColor(0);
         Canvas canvasTemp = new Canvas(bitmapTemp);
         
        paint.setColor(0xffffffff);
        canvasTemp.drawText(car_ch, 0, 1, 0, -paint.getFontMetrics().ascent, paint);
        int size = bitmapTemp.getWidth() * bitmapTemp.getHeight();
        fontpixels = new byte[size];
        
        ByteBuffer bb = ByteBuffer.wrap(fontpixels);
        bb.order(ByteOrder.nativeOrder());
        bitmapTemp.copyPixelsToBuffer(bb);
        bitmapTemp.recycle();
        return fontpixels;
   }
    
    public static void getFontSize(int textSize,char wchar,boolean isbold,int[] width_and_height)
    {
	    char[] car_ch= new char[1];
	    car_ch[0]=wchar;

	    // The paint is created once and reused, but its typeface and size are reset on every call,
	    // so results do not depend on earlier calls.
	    if(paint26==null)
			paint26=new Paint();
        if(isbold)
	    	paint26.setTypeface(Typeface.create("宋体", Typeface.BOLD));
	    else
	    	paint26.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
        paint26.setTextSize(textSize);
        Paint.FontMetrics fm=paint26.getFontMetrics();

		int font_real_size_x = (int)Math.ceil(paint26.measureText(car_ch, 0, 1));
		// Unlike Font.height, no extra pixel is added here.
		int font_real_size_y=(int)Math.ceil(fm.descent - fm.ascent); 
		
		width_and_height[0]=font_real_size_x;
		width_and_height[1]=font_real_size_y;
   }
}
