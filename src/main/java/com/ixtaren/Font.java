/*
 * Renders one character at a time, in a single typeface and size, into raw pixel buffers, and
 * measures its width. Effects added through addEffect are drawn in insertion order as coloured,
 * offset copies of the glyph. When any effect is present, the output changes from one alpha byte
 * per pixel to four bytes per pixel.
 */
package com.ixtaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

class Font
{
	Vector<Effect> effects = new Vector<Effect>();
	Paint    paint;
	/**
	 * One pixel more than the ascent-to-descent span, rounded up.
	 */
	int height;
    /**
     * Lookup key, set by FontManager after construction.
     */
    int hashcode;
    
    public Font(String name, int size)
    {
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setTypeface(Typeface.create(name, name.endsWith("-Bold") ? Typeface.BOLD : Typeface.NORMAL));
    	paint.setTextSize(size);
    	Paint.FontMetrics fm = paint.getFontMetrics();
    	height = (int)Math.ceil(fm.descent - fm.ascent + 1);
    }
    
    /**
     * Rounds up to the next power of two by copying the highest set bit into every lower bit and
     * adding one, e.g. 40 becomes 63 and then 64; exact powers come back unchanged and zero yields
     * 1.
     */
    public static int Power_of_two(int value)
    {
    	if (0 < value && 0 == (value & (value-1))) return value;
		value |= (value>>1);
		value |= (value>>2);
		value |= (value>>4);
		value |= (value>>8);
		value |= (value>>16);
		return value+1;
    }
    
    public int GetCharWidth(char ch)
    {
    	char []arr = new char[]{ch};
    	return (int)Math.ceil(paint.measureText(arr, 0, 1));
    }
    
    /**
     * Fills outcharwidth[0] with the advance width and outcharwidth[1] with the height, so it
     * needs two slots; the returned buffer covers the whole padded bitmap with rows as long as the
     * bitmap width, e.g. a 20x30 glyph comes back as 32x32.
     */
    public byte[] GetCharImage(char ch,int[] outcharwidth)
    {
    	char[] buf1 = new char[1];
    	buf1[0] = ch;
    	int img_width = (int)Math.ceil(paint.measureText(buf1, 0, 1));
    	
    	outcharwidth[0] = img_width;
    	outcharwidth[1] = height;
    	int nEffect = effects.size();
    	Bitmap   bitmapTemp;
    	// Effects need colour, so only the plain case can use an alpha-only bitmap
    	if( nEffect == 0 )
    		bitmapTemp = Bitmap.createBitmap(Power_of_two(Math.max(img_width, 32)), Power_of_two(Math.max(height, 32)), Bitmap.Config.ALPHA_8);
    	else
    		bitmapTemp = Bitmap.createBitmap(Power_of_two(Math.max(img_width, 32)), Power_of_two(Math.max(height, 32)), Bitmap.Config.ARGB_8888);
    	bitmapTemp.eraseColor(0);
        Canvas canvasTemp = new Canvas(bitmapTemp);
        byte[] buf = null;
        
        if (nEffect != 0)
        {
        	for(int i=0; i<nEffect; ++i)
        	{
        		Effect effect = effects.elementAt(i);
        		paint.setColor(effect.color);
        		canvasTemp.drawText(buf1, 0, 1, effect.offsetX, -paint.getFontMetrics().ascent+effect.offsetY, paint);
        	}
        	int size = bitmapTemp.getWidth() * bitmapTemp.getHeight();
        	buf = new byte[size*4];
        }
        else
        {
        	paint.setColor(0xffffffff);
        	canvasTemp.drawText(buf1, 0, 1, 0, -paint.getFontMetrics().ascent, paint);
        	int size = bitmapTemp.getWidth() * bitmapTemp.getHeight();
        	buf = new byte[size];
        }
        ByteBuffer bb = ByteBuffer.wrap(buf);
        bb.order(ByteOrder.nativeOrder());
        bitmapTemp.copyPixelsToBuffer(bb);
        bitmapTemp.recycle();

        return buf;
    }
    
    public void addEffect(int offest_x, int offest_y, int color)
    {
    	Effect effect = new Effect();
    	effect.offsetX = offest_x;
    	effect.offsetY = offest_y;
    	effect.color = color;
    	effects.add(effect);
    }
}
