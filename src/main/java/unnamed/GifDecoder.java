/*
 * Decodes a GIF stream into a list of full-canvas images, one per image block, each stored with
 * its delay in milliseconds. read resets the state and parses the header and global color table,
 * then readContents walks the blocks. Control extensions set disposal, transparency and delay for
 * the next image. Each image block is LZW-decoded into pixelIndices and composited by renderFrame,
 * starting from the previous canvas when disposal calls for it. read must run before getFrame,
 * getFrameCount or getFrameDelay.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GifDecoder {

	private DataInputStream input;
	/**
	 * 0 while decoding succeeds, 1 after a format or I/O error, 2 when read gets a null stream;
	 * hasError tests it between steps.
	 */
	private int status;
	private int width;
	private int height;
	private boolean hasGlobalColorTable;
	private int globalColorTableSize;
	private int[] globalColorTable;
	private int[] localColorTable;
	/**
	 * Either the local table or the very same array as the global table, so edits made through it
	 * reach the global table.
	 */
	private int[] activeColorTable;
	private int bgColorIndex;
	private int backgroundColor;
	private int previousBackground;
	private boolean hasLocalColorTable;
	private boolean interlaced;
	private int localColorTableSize;
	private int frameX;
	private int frameY;
	private int frameWidth;
	private int frameHeight;
	private int prevX;
	private int prevY;
	private int prevWidth;
	private int prevHeight;
	private Object currentImage;
	private Object previousImage;
	/**
	 * Holds one data sub-block; its length byte is at most 255, so 256 bytes suffice.
	 */
	private byte[] blockBuffer = new byte[256];
	private int blockSize = 0;
	private int disposalMethod = 0;
	private int prevDisposalMethod = 0;
	private boolean transparentFlag = false;
	private int delay = 0;
	private int transparentIndex;
	private short[] prefixTable;
	private byte[] suffixTable;
	private byte[] pixelStack;
	/**
	 * LZW output, one color index per frame pixel in row order. It is grown only for a larger
	 * frame and reused otherwise.
	 */
	private byte[] pixelIndices;
	private int[] pixels;
	private int[] prevPixels;
	private Vector frames;
	private int frameTotal;

	/**
	 * Returns the stored delay in milliseconds, or -1 for an index outside 0 to frameCount-1. It
	 * also overwrites the shared delay field.
	 */
	public final int getFrameDelay( int index ) {
		this.delay = -1;
		if( index >= 0 && index < this.frameTotal ) {
		    this.delay = ((FrameEntry)this.frames.elementAt(index)).delay;
		}
		return this.delay;
    }
	
	public final int getFrameCount() {
	    return this.frameTotal;
	}

    private void renderFrame() {
        try {
            this.pixels = new int[this.width * this.height];
            ((Image)currentImage).getRGB( this.pixels, 0, this.width, 0, 0, this.width, this.height );
        } catch( Exception e ) {
            System.out.println( "setPixel error - " + e.toString());
        }
        // Previous disposal 0 (first frame, or one without a control extension) keeps the blank
        // canvas. 1 starts from the previous canvas, 2 does the same but clears the previous
        // frame's rectangle, and 3 takes the canvas from an earlier frame.
        if( this.prevDisposalMethod > 0 ) {
            if( this.prevDisposalMethod == 3 ) {
                // frameTotal already counts this frame. With frameTotal 3, restoreIndex is 1 and
                // frame 0 is restored; with frameTotal 2 there is no older frame and the blank
                // canvas stays.
                int restoreIndex = this.frameTotal - 2;
                if( restoreIndex > 0 ) previousImage = this.getFrame( restoreIndex - 1 );
                else previousImage = null;
            }
            if( previousImage != null ) {
                try {
                    this.prevPixels = new int[this.width * this.height];
                    ((Image)previousImage).getRGB( this.prevPixels, 0, this.width, 0, 0, this.width, this.height );
                } catch( Exception e ) {
                    System.out.println( "setPixel error - " + e.toString());
                }
                System.arraycopy( this.prevPixels, 0, this.pixels, 0, this.width * this.height );
                if( this.prevDisposalMethod == 2 ) {
                    int fillColor = 0;
                    // The cleared rectangle gets the saved background, or 0 (fully transparent)
                    // when this frame uses transparency.
                    if( !this.transparentFlag ) {
                        fillColor = this.previousBackground;
                    }
                    for( int row = 0; row < this.prevHeight; ++row ) {
                        int y = row + this.prevY;
                        // Rows past the canvas end the loop, and each span is clipped at the right
                        // edge so it cannot spill into the next row.
                        if( y < 0 || y >= this.height ) {
                            break;
                        }
                        int rowStart = y * this.width;
                        int start = rowStart + this.prevX;
                        int end = start + this.prevWidth;
                        if( end > rowStart + this.width ) {
                            end = rowStart + this.width;
                        }
                        for( int pos = start; pos < end; ++pos ) {
                            this.pixels[pos] = fillColor;
                        }
                    }
                }
            }
        }
        // interlaced images deliver their rows in four passes
        int pass = 1;
        int step = 8;
        int line = 0;
        for( int row = 0; row < this.frameHeight; ++row ) {
            int sourceRow = row;
            if( this.interlaced ) {
                while( line >= this.frameHeight ) {
                    ++pass;
                    switch( pass ) {
                        case 0:
                        case 1:
                        default: {
                            break;
                        }
                        case 2: {
                            line = 4;
                            break;
                        }
                        case 3: {
                            line = 2;
                            step = 4;
                            break;
                        }
                        case 4: {
                            line = 1;
                            step = 2;
                        }
                    }
                }
                sourceRow = line;
                line += step;
            }
            // frameY is added after the interlace mapping. Rows outside the canvas are dropped,
            // and src restarts at row times frameWidth, so clipping dest does not misalign the
            // following rows.
            if( (sourceRow += this.frameY) < this.height && sourceRow >= 0 ) {
                int rowOffset = sourceRow * this.width;
                int dest = rowOffset + this.frameX;
                int destEnd = dest + this.frameWidth;
                if( rowOffset + this.width < destEnd ) {
                    destEnd = rowOffset + this.width;
                }
                int src = row * this.frameWidth;
                for( ; dest < destEnd; ++dest ) {
                    int index = this.pixelIndices[src++] & 255;
                    int color = this.activeColorTable[index];
                    // Real table colors always carry the 0xFF alpha set in readColorTable. Only
                    // the zeroed transparent entry and unfilled slots are 0, and these leave the
                    // canvas pixel underneath.
                    if( color != 0 ) {
                        this.pixels[dest] = color;
                    }
                }
            }
        }
        currentImage = ValueBox.createRgbImage( this.pixels, this.width, this.height );
    }


	public final Object getFrame( int index ) {
		Object image = null;
		if( index >= 0 && index < this.frameTotal ) {
			image = ( (FrameEntry)this.frames.elementAt( index ) ).image;
		}
		return image;
	}
	
	/**
	 * Frames decoded before an error stay available, since frames and frameTotal are reset only
	 * here. The stream is closed in every case.
	 */
	public final int read( InputStream stream ) {
		this.status = 0;
		this.frameTotal = 0;
		this.frames = new Vector();
		this.prevDisposalMethod = 0;
		this.globalColorTable = null;
		this.localColorTable = null;
		if( stream != null ) {
			if( !( stream instanceof DataInputStream ) ) {
			    this.input = new DataInputStream( stream );
			} else {
			    this.input = ( DataInputStream )stream;
			}
			this.readHeader();
			if( !this.hasError() ) {
				this.readContents();
				if( this.frameTotal < 0 ) {
					this.status = 1;
				}
			}
		} else {
		    this.status = 2;
		}
		try {
		    if( stream != null ) {
		        stream.close();
		    }
		} catch( IOException e ) {
		}
		return this.status;
	}

	private boolean hasError() {
		if( status != 0 ) {
		    return true;
		}
		return false;
	}

    /**
     * Returns the next unsigned byte, -1 at end of stream, or 0 after an I/O error, which also
     * sets status to 1.
     */
    private int readByte() {
		int value = 0;
        try {
			value = this.input.read();
		} catch( IOException e ) {
		    this.status = 1;
        }
		return value;
    }
	

	/**
	 * Reads one length-prefixed sub-block into blockBuffer. A length of 0 or end of stream leaves
	 * blockSize at most 0, which ends the skip loops. A short read sets status to 1.
	 */
	private int readBlock() {
	    this.blockSize = this.readByte();
		int total = 0;
		if( this.blockSize > 0 ) {
			try {
				int count;
				for( ; total < this.blockSize && ( count = this.input.read( this.blockBuffer, total, this.blockSize - total ) ) != -1; total += count ) {
				}
			} catch( IOException e ) {
				
			}
			if( total < this.blockSize ) {
			    this.status = 1;
			}
		}
		return total;
	}

    /**
     * Packs colorCount RGB triples as opaque ARGB into a 256-entry table, so any 8-bit index is in
     * range; bytes 0x12 0x34 0x56 give 0xFF123456. If the stream ends early, it returns null with
     * status 1.
     */
    private int[] readColorTable( int colorCount ) {
        int byteCount = colorCount * 3;
        int[] table = null;
        byte[] raw = new byte[byteCount];
        int bytesRead = 0;
        try {
            for( bytesRead = 0; bytesRead < byteCount; ++bytesRead ) {
                raw[bytesRead] = this.input.readByte();
            }
        } catch( IOException e ) {
        }
        if( bytesRead < byteCount ) {
            this.status = 1;
            return table;
        } else {
            table = new int[256];
            int color = 0;
            int pos = 0;
            while( color < colorCount ) {
                int r = raw[pos++] & 0xff;
                int g = raw[pos++] & 0xff;
                int b = raw[pos++] & 0xff;
				table[color++] = -16777216 | r << 16 | g << 8 | b;
            }
			return table;
        }
    }
	
	/**
	 * Block introducers: 33 starts an extension, 44 an image, 59 the trailer, and a stray 0 is
	 * ignored. Any other byte, including -1 at end of stream, is an error.
	 */
	private void readContents() {
		int done = 0;
		while( done == 0 && !this.hasError() ) {
			switch( this.readByte() ) {
				case 0: {
					break;
				}
				case 33: {
					switch( this.readByte() ) {
						// Graphic control extension: the length byte is skipped, and disposal
						// comes from bits 2 to 4 with 0 treated as 1. The delay in hundredths of a
						// second becomes milliseconds, so 5 gives 50.
						case 249: {
							this.readByte();
							int packed = this.readByte();
							this.disposalMethod = ( packed & 28 ) >> 2;
							if( this.disposalMethod == 0 ) {
							    this.disposalMethod = 1;
							}
							this.transparentFlag = ( packed & 1 ) != 0 ? true : false;
							this.delay = this.readShort() * 10;
							this.transparentIndex = this.readByte();
							if( this.transparentIndex < 0 ) {
							    this.status = 1;
							}
							this.readByte();
							break;
						}
						// The first 11 bytes of the first sub-block are compared as an identifier,
						// and both branches then skip sub-blocks up to the terminator.
						case 255: {
							this.readBlock();
							String appId = "";
							for( int i = 0; i < 11; ++i ) {
								appId += "" + (( char )this.blockBuffer[i]);
							}
							if( appId.equals( "NETSCAPE2.0" ) ) {
							    this.skipNetscapeBlocks();
							} else {
							    this.skipBlocks();
							}
							break;
						}
						default: {
							this.skipBlocks();
							break;
						}
					}
					break;
				}
				case 44: {
					this.frameX = this.readShort();
					this.frameY = this.readShort();
					this.frameWidth = this.readShort();
					this.frameHeight = this.readShort();
					if( this.frameX < 0 || this.frameY < 0 || this.frameWidth < 0 || this.frameHeight < 0
					        || ( long )this.frameWidth * this.frameHeight > Integer.MAX_VALUE ) {
					    this.status = 1;
					}
					int packed = this.readByte();
					int savedColor = 0;
					this.hasLocalColorTable = ( packed & 128 ) != 0 ? true : false;
					this.interlaced = ( packed & 64 ) != 0 ? true : false;
					// Two raised to one more than the low three bits: 0 gives 2 entries, 7 gives
					// 256.
					this.localColorTableSize = 2 << ( packed & 7 );
					if( this.hasLocalColorTable ) {
					    this.localColorTable = this.readColorTable( this.localColorTableSize );
					    this.activeColorTable = this.localColorTable;
					} else {
					    this.activeColorTable = this.globalColorTable;
					    if( this.bgColorIndex == this.transparentIndex ) {
					        this.backgroundColor = 0;
					    }
					}
					if( this.activeColorTable == null ) {
					    this.status = 1;
					}
					// The transparent entry is zeroed so renderFrame skips it, and the entry is
					// restored after rendering. Otherwise the shared global table would keep that
					// color transparent for later frames.
					if( this.transparentFlag && !this.hasError() ) {
					    savedColor = this.activeColorTable[this.transparentIndex];
						this.activeColorTable[this.transparentIndex] = 0;
					}
					if( this.hasError() ) {
						break;
					}
					int pixelTotal = this.frameWidth * this.frameHeight;
					if( this.pixelIndices == null || this.pixelIndices.length < pixelTotal ) {
					    this.pixelIndices = new byte[pixelTotal];
					}
					if( this.prefixTable == null ) {
					    this.prefixTable = new short[4096];
					}
					if( this.suffixTable == null ) {
					    this.suffixTable = new byte[4096];
					}
					if( this.pixelStack == null ) {
					    this.pixelStack = new byte[4097];
					}
					// LZW decoding of the image data
					int dataSize = this.readByte();
					// For size 8: clear 256, end 257, first free code 258, and codes start 9 bits
					// wide with mask 511.
					if( dataSize < 0 || dataSize > 11 ) {
						this.status = 1;
						break;
					}
					int clearCode = 1 << dataSize;
					int endCode = clearCode + 1;
					int available = clearCode + 2;
					int oldCode = -1;
					int codeSize = dataSize + 1;
					int codeMask = ( 1 << codeSize ) - 1;
					for( int code = 0; code < clearCode; ++code ) {
						this.prefixTable[code] = 0;
						this.suffixTable[code] = ( byte )code;
					}
					int blockPos = 0;
					int pixelPos = 0;
					int top = 0;
					int first = 0;
					int count = 0;
					int bits = 0;
					int datum = 0;
					int pixelCount = 0;
					// Each iteration either adds one byte to datum (bits collected least
					// significant first), decodes one code onto pixelStack, or pops one index. The
					// stack empties before the next code is read.
					while( pixelCount < pixelTotal ) {
						if( top == 0 ) {
							if( bits < codeSize ) {
								if( count == 0 ) {
									if( ( count = this.readBlock() ) <= 0 ) {
										break;
									}
									blockPos = 0;
								}
								datum += ( this.blockBuffer[blockPos] & 255 ) << bits;
								bits += 8;
								++blockPos;
								--count;
								continue;
							}
							int code = datum & codeMask;
							datum >>= codeSize;
							bits -= codeSize;
							// A code past the next free slot cannot be valid, and the end code
							// finishes the frame.
							if( code > available || code == endCode ) {
								break;
							}
							if( code == clearCode ) {
								codeSize = dataSize + 1;
								codeMask = ( 1 << codeSize ) - 1;
								available = clearCode + 2;
								oldCode = -1;
								continue;
							}
							// The first code after a clear is output as is and only seeds oldCode
							// and first; no entry is added.
							if( oldCode == -1 ) {
								this.pixelStack[top++] = this.suffixTable[code];
								oldCode = code;
								first = code;
								continue;
							}
							int inCode = code;
							// A code equal to the next free slot is not in the table yet. Its
							// string is oldCode's string plus that string's first index, so first
							// is pushed and oldCode is expanded.
							if( code == available ) {
								this.pixelStack[top++] = ( byte )first;
								code = oldCode;
							}
							// Suffixes are pushed in reverse so that pops yield them in order; the
							// chain ends at a root code, which becomes first.
							for( ; code > clearCode; code = this.prefixTable[code] ) {
								this.pixelStack[top++] = this.suffixTable[code];
							}
							first = this.suffixTable[code] & 255;
							this.pixelStack[top++] = ( byte )first;
							// Once the table is full, codes still decode but add no entry.
							if( available < 4096 ) {
								this.prefixTable[available] = ( short )oldCode;
								this.suffixTable[available] = ( byte )first;
								++available;
							}
							// Width grows when available reaches the mask's range: at 512 with
							// width 9, the width becomes 10 and the mask 1023, capped at 12 bits.
							if( ( available & codeMask ) == 0 && available < 4096 ) {
								++codeSize;
								codeMask += available;
							}
							oldCode = inCode;
						}
						--top;
						this.pixelIndices[pixelPos++] = this.pixelStack[top];
						++pixelCount;
					}
					// Zero-fills pixels the data did not reach, since pixelIndices may still hold
					// an earlier frame's indices.
					for( int pos = pixelPos; pos < pixelTotal; ++pos ) {
						this.pixelIndices[pos] = 0;
					}
					this.skipBlocks();
					if( this.hasError() ) {
						break;
					}
					// Raised before rendering because renderFrame uses it to find the frame for
					// disposal 3. The blank canvas-size image is renderFrame's base.
					this.frameTotal++;
					currentImage = ValueBox.createImage( this.width, this.height );
					this.renderFrame();
					this.frames.addElement( new FrameEntry( currentImage, this.delay ) );
					if( this.transparentFlag ) {
					    this.activeColorTable[this.transparentIndex] = savedColor;
					}
					this.prevDisposalMethod = this.disposalMethod;
					this.prevX = this.frameX;
					this.prevY = this.frameY;
					this.prevWidth = this.frameWidth;
					this.prevHeight = this.frameHeight;
					previousImage = currentImage;
					this.previousBackground = this.backgroundColor;
					// Without a new local table, the next frame falls back to the global one, and
					// without a new control extension it has no transparency or disposal.
					this.localColorTable = null;
					this.disposalMethod = 0;
					this.transparentFlag = false;
					break;
				}
				case 59: {
					done = 1;
					continue;
				}
				default: {
					this.status = 1;
				}
			}
		}
	}

    private void readHeader() {
		String signature = "";
		for( int i = 0; i < 6; ++i ) {
			signature += "" + (( char )this.readByte());
		}
		if( !signature.startsWith( "GIF" ) ) {
		    this.status = 1;
		} else {
			this.width = this.readShort();
			this.height = this.readShort();
			// Rejected only when both sides are under 25 pixels, so 24 by 100 passes.
			if( this.width < 25 && this.height < 25 ) {
				this.status = 1;
			} else if( this.width <= 0 || this.height <= 0 || ( long )this.width * this.height > Integer.MAX_VALUE ) {
				this.status = 1;
			} else {
				int packed = this.readByte();
				this.hasGlobalColorTable = ( packed & 128 ) != 0 ? true : false;
				this.globalColorTableSize = 2 << ( packed & 7 );
				this.bgColorIndex = this.readByte();
				this.readByte();
			}
			if( this.hasGlobalColorTable && !this.hasError() ) {
			    this.globalColorTable = this.readColorTable( this.globalColorTableSize );
			    // An index outside the table leaves backgroundColor at its previous value.
			    if( this.globalColorTable != null && this.bgColorIndex >= 0 && this.bgColorIndex < this.globalColorTable.length ) {
			        this.backgroundColor = this.globalColorTable[this.bgColorIndex];
			    }
			}
        }
	}
	
	private void skipNetscapeBlocks() {
		do {
			this.readBlock();
			if( this.blockSize <= 0 ) {
				break;
			}
		} while( !this.hasError() );
	}
	
	/**
	 * Little-endian 16-bit value. A -1 byte at end of stream makes the result negative, which
	 * callers reject.
	 */
	private int readShort() {
		return this.readByte() | this.readByte() << 8;
	}
	
	private void skipBlocks() {
		do {
			this.readBlock();
			if( this.blockSize <= 0 ) {
				break;
			}
		} while( !this.hasError() );
	}
	
}
