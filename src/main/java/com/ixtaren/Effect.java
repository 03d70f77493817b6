/*
 * Holds one text effect: a pixel offset and a colour for one extra draw of the glyph.
 */
package com.ixtaren;

class Effect 
{
	public int offsetX;
	public int offsetY;
	public int color;
}
