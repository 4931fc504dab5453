/*
 * Loads a fixed-grid bitmap font from a resource and draws text with it, clipping one square cell
 * of a single sheet image per glyph. readFont parses the sheet name, the sheet size and a table
 * that maps character codes to glyph indices. mapString and mapChars turn text into those indices
 * once. After that, measure, drawString, drawBuffer and drawNumber treat every char directly as a
 * glyph index. The pen moves by each glyph's advance width from the table, while drawing always
 * uses whole cells.
 */
package hello;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	/**
	 * number of font rows
	 */
	private int rows;
	/**
	 * number of font columns
	 */
	private int columns;
	
	/**
	 * height of a character
	 */
	private int charHeight;
	/**
	 * width of a character
	 */
	private int charWidth;
	
	/**
	 * the bitmap of the font
	 */
	private Image sheet;
	/**
	 * the width of the image
	 */
	private int sheetWidth;

	/**
	 * Render style flags; bit 2 draws an underline.
	 */
	private int flags;
	
	/**
	 * Maps the character codes to consecutive indices, as well
	 * as their coordinates and advance width.
	 */
	private short[] charCodes;
	private int[] sheetX;
	private int[] sheetY;
	/**
	 * Pixel advance per glyph index, in the same order as charCodes.
	 */
	private int[] advanceWidths;
	
	/**
	 * Added, together with 2 more pixels, to a glyph's top y to place the underline.
	 */
	private int underlineOffset;

	public final int getDefaultSpacing()
	{
		return (10);
	}
	
	/**
	 * Loads a font from the given resource.
	 *
	 * @return the font, or null on failure
	 */
	public final static BitmapFont load(String fontFile)
	{
		// The font object is created before reading so readFont can fill its fields. Any exception
		// while opening or parsing, including a missing resource, drops the object and yields
		// null.
		BitmapFont currFont = new BitmapFont();

		try
		{
			// Resources are resolved through the midlet's class, so fontFile should be an absolute
			// path such as the one in GameConfig.digitsPath.
			InputStream cpStream = Midlet.getInstance().getClass().getResourceAsStream(fontFile);
			DataInputStream dataStream = new DataInputStream(cpStream);

			currFont.readFont(dataStream);

			dataStream.close();
			return currFont;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public final int getCharWidth()
	{
		return charWidth;
	}
	public final int getLineHeight()
	{
		return charHeight;
	}
	 public final BitmapFont readFont(DataInputStream instream) throws IOException
	 {
	    String imageFile = readString(instream);
	    // The stored name has no leading slash; prefixing one makes Image.createImage resolve it
	    // from the root of the jar.
	    sheet = Image.createImage("/" + imageFile);

	    sheetWidth = instream.readInt();
	    // One value serves as both rows and columns, so the sheet is always a square grid. With a
	    // width of 128 and a grid of 16, each cell is 8 by 8 pixels.
	    columns = rows = instream.readInt();
	    
	    // characters are square cells of the sheet
	    charWidth = charHeight = sheetWidth / rows;

	    //read in the mapping table
	    int numChars = rows * columns;
	    // The arrays hold rows*columns entries, one per cell, so a glyph index is also a cell
	    // index in row-major order.
	    charCodes = new short[numChars];
	    sheetX = new int[numChars];
	    sheetY = new int[numChars];
	    advanceWidths = new int[numChars];
	    
	    // Each record is 14 bytes: a 2-byte character code and three 4-byte ints for sheet x,
	    // sheet y and advance width, all big-endian as DataInputStream reads them.
	    for (int i=0; i<numChars; i++)
	    {
	      charCodes[i] = instream.readShort();
	      sheetX[i] = instream.readInt();
	      sheetY[i] = instream.readInt();
	      advanceWidths[i] = instream.readInt();
	    }
	    
	    return null;
	 }
	 
		public final void mapChars(StringBuffer string)
		{
			for (int i=0; i<string.length(); i++)
			{
				// Rewrites the buffer in place. A character missing from the table gets index -1,
				// stored as char 0xFFFF, which advanceOf measures as 0 wide.
				int index = indexOf((short)string.charAt(i));
				
				string.setCharAt(i, (char)index);
			}
		}
		public final String mapString(String string)
		{
			// Same mapping as mapChars, but into a new string, leaving the input unchanged; the
			// result can go straight to measure and drawString.
			StringBuffer result = new StringBuffer();
			
			for (int i=0; i<string.length(); i++)
			{
				int index = indexOf((short)string.charAt(i));
				
				result.append((char)index);
			}
			
			return result.toString();
		}
		/**
		 * 
		 * @param code Unicode character
		 * @return internal character code
		 */
		public final int indexOf(short code)
		{
			// Linear search over all codes. With duplicate codes the first cell wins, and -1 means
			// the font has no glyph for the code.
			for (int i=0; i<charCodes.length; i++)
			{
				if (code == charCodes[i])
					return i;
			}
			
			return -1;
		}
		public final int toIndex(char c)
		{
			// Identity conversion: callers must pass text already mapped to glyph indices, since
			// no lookup happens here.
			return c;
		}
		public final int measure(String string, int startChar, int numChars)
		{
			int result = 0;
			
			// Sums the advances of numChars characters starting at startChar; the range must lie
			// inside the string or charAt throws.
			for (int i=startChar; i<startChar+numChars; i++)
			{
				result += advanceOf((char)toIndex(string.charAt(i)));
			}
			
			return result;
		}
		public final int measureBuffer(StringBuffer buffer, int startChar, int numChars)
		{
			int result = 0;
			
			for (int i=startChar; i<startChar+numChars; i++)
			{
				result += advanceOf((char)toIndex(buffer.charAt(i)));
			}
			
			return result;
		}
		public final int advanceOf(char letter)
		{
			// Indices past the table, including 0xFFFF from an unmapped character, measure as 0
			// instead of throwing.
			if (letter >= (advanceWidths.length))
				return 0;
			return (advanceWidths[letter]);
		}
	 
	public final int measureAll(String string)
	{
		return measure(string, 0, string.length());
	}
	/**
	 * Anchor handling: RIGHT shifts the start left by the full measured width and HCENTER by half,
	 * so a 40-pixel run centred at x 64 starts at 44. BOTTOM and VCENTER lift y by charHeight or
	 * by half of it.
	 */
	public final void drawString(Graphics g, String string, int index, int count, int xi, int yi, int anchor)
	{
		//draw string horizontally aligned
		if ((anchor&Graphics.RIGHT) != 0)
			xi -= measure(string, index, count);
		else if ((anchor&Graphics.HCENTER) != 0)
			xi -= measure(string, index, count) / 2;
		
		//draw string vertically aligned
		if ((anchor&Graphics.BOTTOM) != 0)
			yi -= charHeight;
		else if ((anchor&Graphics.VCENTER) != 0)
			yi -= charHeight / 2;

		for (int i=0; i<count; i++)
		{
			char currChar = string.charAt(index + i);
			
			// 20 is Graphics.TOP | Graphics.LEFT, because the requested anchor has already been
			// applied to xi and yi above.
			drawGlyph(g, (char)toIndex(currChar), xi, yi, 20);// topleft
			
			// The pen moves by the glyph's advance, which can be narrower than the cell, so a
			// later glyph may draw over part of the previous cell.
			xi += advanceOf((char)toIndex(currChar));
		}
	}
	public final void drawBuffer(Graphics g, StringBuffer buffer, int index, int count, int xi, int yi, int anchor)
	{
		//draw string horizontally aligned
		if ((anchor&Graphics.RIGHT) != 0)
			xi -= measureBuffer(buffer, index, count);
		else if ((anchor&Graphics.HCENTER) != 0)
			xi -= measureBuffer(buffer,index, count) / 2;
		
		//draw string vertically aligned
		if ((anchor&Graphics.BOTTOM) != 0)
			yi -= charHeight;
		else if ((anchor&Graphics.VCENTER) != 0)
			yi -= charHeight / 2;

		for (int i=0; i<count; i++)
		{
			char currChar = buffer.charAt(index + i);
			
			drawGlyph(g, (char)toIndex(currChar), xi, yi, 20);// topleft
			
			xi += advanceOf((char)toIndex(currChar));
		}
	}
	
	private final void drawGlyph(Graphics g, char currChar, int xi, int yi, int anchor)
	{
		// The caller's clip is saved so it can be restored at the end, since each glyph narrows
		// the clip to its own cell.
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		
		// Cell position from the glyph index in row-major order. With 16 columns, index 35 gives
		// row 2 and column 3, so the sheet is drawn shifted left by 3 cells and up by 2, which
		// lands that cell at xi, yi.
		final int Y = currChar / columns;
		final int X = currChar - Y * columns;

		if ((flags&2) != 0)
		{
			// draw the glyph as two half-height slices, the upper one shifted right
			g.setClip(xi + 1, yi, charWidth, charHeight/2);
			g.drawImage(sheet, xi+1 - charWidth * X, yi - charHeight * Y, anchor);
			
			g.setClip(xi, yi + charHeight/2, charWidth, charHeight/2);
			g.drawImage(sheet, xi - charWidth * X, yi - charHeight * Y, anchor);

			// With mask 1 also set, both halves are drawn a second time, 2 and 1 pixels to the
			// right of the cell origin.
			if ((flags&1) != 0)
			{
				g.setClip(xi, yi, charWidth, charHeight/2);
				g.drawImage(sheet, xi - charWidth * X + 2, yi - charHeight * Y, anchor);
				
				g.setClip(xi, yi + charHeight/2, charWidth, charHeight/2);
				g.drawImage(sheet, xi - charWidth * X + 1, yi - charHeight * Y, anchor);
			}
			
		}

		else
		{
			g.setClip(xi, yi, charWidth, charHeight);
			
			//after a simple rectangular clip call, always reclip to the constraint..
			g.clipRect(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
			
			// The sheet offset puts the wanted cell at xi, yi, and the clip hides every other
			// cell.
			g.drawImage(sheet, xi - charWidth * X, yi - charHeight * Y, anchor);
			
			if ((flags&1) != 0)
			{
				g.drawImage(sheet, xi - charWidth * currChar + 1, yi - charHeight * Y, anchor);
			}
		}

		// Mask 4 adds a line across the full cell width, drawn in the current colour.
		if ((flags&4) != 0)
			g.drawLine(xi, yi + underlineOffset + 2, xi + charWidth, yi + underlineOffset + 2);

		//restore the previous clip
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	public final void drawString(Graphics g, String string, int x, int y, int anchor)
	{
		drawString(g, string, 0, string.length(), x, y, anchor);
	}

	public final void drawBuffer(Graphics g, StringBuffer buffer, int x, int y, int anchor)
	{
		drawBuffer(g, buffer, 0, buffer.length(), x, y, anchor);
	}
	 public final String readString(DataInputStream instream) throws IOException
	 {
		 //read string
		 int strLength;
		 byte stringbuffer[];
		 // Reads a 4-byte length, then that many bytes, decoded with the platform's default
		 // charset; readFully throws EOFException if the stream ends early.
		 stringbuffer = new byte[ strLength = instream.readInt() ];
		 instream.readFully( stringbuffer, 0, strLength );
		 
		 return (new String(stringbuffer));
	 }
  

 
  // Draws a number as three digits; digitBuf is kept as a field
  // so repeated calls do not allocate.
  char[] digitBuf = new char[3];
 

  public final void drawNumber(Graphics g, long number, int x, int y, int anchor)
  {
	  drawNumberDigits(g, number, x, y, anchor);
  }
  
  public final void drawNumberDigits(Graphics g, long number, int x, int y, int anchor)
  {
	  // Negative numbers are clamped to 0, so they draw as 000.
	  if(number<0)
		  number = 0;

	  // ex. 023
	  long n1 = number/100;
	  // Splits the number into hundreds, tens and units, so 237 gives 2, 3 and 7. Above 999 the
	  // first slot takes the whole quotient, so 1234 gives 12, 3 and 4.
	  long rest1 = number - 100*n1;
	  long n2 = rest1/10;
	  rest1 = rest1 - 10*n2;
	  long n3 = rest1;
	  
	  // The digit values themselves are used as glyph indices, so sheet cells 0 to 9 are drawn for
	  // the digits.
	  digitBuf[0] = (char)n1;
	  digitBuf[1] = (char)n2;
	  digitBuf[2] = (char)n3;
	  
	  for (int i=0; i<3; i++)
	   {
	      drawGlyph(g, digitBuf[i], x, y, 20);
	      x += advanceOf((char)toIndex(digitBuf[i]));
	    }
  }
}
