/*
 * Converts byte arrays to and from Base64 text in the standard alphabet (A–Z, a–z, 0–9, '+', '/',
 * with '=' padding). A static initializer fills both lookup tables before either method can run:
 * the encode table maps a 6-bit value to its character, and the decode table maps a character code
 * back to its value. Both methods keep no state between calls and return a newly allocated array.
 */
package com.nq.mdm.util;

public final class Base64Codec {
	
	static final byte[] CRLF = "\r\n".getBytes();
	
	/**
	 * Indexed by character code; holds the 6-bit value for alphabet characters and -1 for every
	 * other code, which decode relies on to drop line breaks and other characters.
	 */
	private static byte[] DECODE_TABLE = new byte[255];
	private static byte[] ENCODE_TABLE = new byte[64];
	
	static {
		//fill invalid value -1 to array
		int i = 0;
		int j;
		for (i = 0; i < 255; i++) {
        	DECODE_TABLE[i] = -1;
        }
		
		//fill the valid values
        for (i = 'Z'; i >= 'A'; i--) {
        	DECODE_TABLE[i] = (byte)(i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
        	DECODE_TABLE[i] = (byte)(i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
        	DECODE_TABLE[i] = (byte)(i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (i = 0; i <= 25;  i++)
        	ENCODE_TABLE[i] = (byte)('A'+i);
        for (i = 26, j = 0; i <= 51; i++, j++)
        	ENCODE_TABLE[i] = (byte)('a'+j);
        for (i = 52, j = 0; i <= 61; i++, j++)
        	ENCODE_TABLE[i] = (byte)('0'+j);
        ENCODE_TABLE[62] = (byte)'+';
        ENCODE_TABLE[63] = (byte)'/';
	}
	
    public static byte[] encode(byte[] data) {
    	byte b1, b2, b3;
    	   	
        int dataBitLenth = 8 * data.length;
        // The bit count is a multiple of 8, so mod is only ever 0, 8 or 16, meaning zero, one or
        // two bytes are left over after the full groups; for 5 bytes, 40 bits give one full group
        // plus mod 16, so 8 characters.
        int mod = dataBitLenth % 24;
        int byteSize = 4 * (dataBitLenth / 24);
        if(mod != 0) {
        	byteSize += 4;
        }
        byte[] result = new byte[byteSize];
        
        byte b5, b6, b7;
        
        int d = 0;
        int r = 0;
        // Each full 3-byte group becomes four 6-bit indexes: top 6 bits of b1, low 2 of b1 with
        // top 4 of b2, low 4 of b2 with top 2 of b3, and low 6 of b3.
        for(d = 0, r = 0; d < dataBitLenth / 24; d++, r+=4) {
        	b1 = data[3*d];
        	b2 = data[3*d + 1];
        	b3 = data[3*d + 2];
        	// The low bits are masked off here because b1, b2 and b3 are overwritten by the shifts
        	// below.
        	b5 = (byte)(0x3f & b3);
        	b6 = (byte)(0x0f & b2);
        	b7 = (byte)(0x03 & b1);
        	
        	// Shifting a negative byte sign-extends, so the XOR clears the copied sign bits; for
        	// 0xFF, -1 >> 2 is -1, and -1 ^ 0xc0 cast to byte is 0x3F, index 63.
        	b1 = (byte)((0x80 & b1) == 0 ? (b1 >> 2) : ((b1 >> 2)^0xc0));
        	b2 = (byte)((0x80 & b2) == 0 ? (b2 >> 4) : ((b2 >> 4)^0xf0));
        	b3 = (byte)((0x80 & b3) == 0 ? (b3 >> 6) : ((b3 >> 6)^0xfc));
        	
        	result[r] = ENCODE_TABLE[b1];
        	result[r+1] = ENCODE_TABLE[b7 << 4 | b2];
        	result[r+2] = ENCODE_TABLE[b6 << 2 | b3];
        	result[r+3] = ENCODE_TABLE[b5];
        	
        }
        
        // One leftover byte gives two characters, its low 2 bits followed by four zero bits, then
        // two '=' signs.
        if (mod == 8) {
        	b1 = data[3*d];
        	b6 = (byte)(0x03 & b1);
        	
        	b1 = (byte)((0x80 & b1) == 0 ? (b1 >> 2) : ((b1 >> 2)^0xc0));
        	
        	result[r] = ENCODE_TABLE[b1];
        	result[r+1] = ENCODE_TABLE[b6 << 4];
        	result[r+2] = '=';
        	result[r+3] = '=';
        	
        	
        } else if(mod == 16) {
        	// Two leftover bytes give three characters and one '='; the low 4 bits of the second
        	// byte are shifted left by 2 to fill a 6-bit index.
        	b1 = data[3*d];
        	b2 = data[3*d + 1];
        	
        	b6 = (byte)(0x0f & b2);
        	b7 = (byte)(0x03 & b1);
        	
        	b1 = (byte)((0x80 & b1) == 0 ? (b1 >> 2) : ((b1 >> 2)^0xc0));
        	b2 = (byte)((0x80 & b2) == 0 ? (b2 >> 4) : ((b2 >> 4)^0xf0));
        	
        	result[r] = ENCODE_TABLE[b1];
        	result[r+1] = ENCODE_TABLE[b7 << 4 | b2];
        	result[r+2] = ENCODE_TABLE[b6 << 2];
        	result[r+3] = '=';       	
        }
    	
        return result;
    }
    
    public static byte[] decode(byte[] data) {
   	
    	int      i;
    	byte   a, b, c, d;   	
    	byte[] temp = new byte[data.length];
    	int length = 0;
    	// The first pass keeps only alphabet characters and '=', so separators inside the input
    	// are removed before the text is split into groups.
    	for(i = 0; i < data.length; i++) {
    		if (data[i] == '=' || DECODE_TABLE[data[i]] != -1) {
    			temp[length] = data[i];
    			length++;
    		}
    	}
    	
    	byte[] src = new byte[length];
    	System.arraycopy(temp, 0, src, 0, length);
    	
    	if (src.length == 0)
    	    return new byte[0];

    	// Number of complete 4-character groups; only these are decoded.
    	int flag = src.length / 4;

    	// skip the trailing '=' padding; nothing but padding decodes to nothing
    	int finalLen = src.length;
    	// Walks back over trailing '=' so that finalLen ends at the index of the last non-padding
    	// character.
    	do {
    	    if (src[--finalLen] != (byte) '=')  break;
    	} while (finalLen != 0);
    	if (src[finalLen] == (byte) '=')
    	    return new byte[0];
    	// Index of the last data character minus (groups - 1) equals data characters minus groups,
    	// since every four characters give three bytes; for "QQ==" that is 1 - 0 = 1 byte, for
    	// "QUJD" 3 - 0 = 3 bytes.
    	finalLen -= flag - 1;

    	byte[] dst = new byte[finalLen];

    	for (i = 0; i < flag; ++i) {
    	    a = src[i * 4  ];
    	    b = src[i * 4 + 1];
    	    c = src[i * 4 + 2];
    	    d = src[i * 4 + 3];

    	    byte z = DECODE_TABLE[a];
    	    byte y = DECODE_TABLE[b];
    	    
    	    // A '=' in the third slot leaves one byte in the group, a '=' only in the fourth
    	    // leaves two, and no padding gives all three.
    	    if (c == '=') {
           		dst[i * 3] = (byte) ((z << 2) | y >> 4);
            } else if (d == '=') {

        		dst[i * 3] = (byte) ((z << 2) | y >> 4);
           		c = DECODE_TABLE[c];
           		// (c >> 2) & 0x0f keeps the top 4 bits of the third 6-bit value for the low half
           		// of the second byte.
           		dst[ i * 3              + 1] = (byte) ((y & 0x0f) << 4 | (c >> 2) & 0x0f);
            } else {
    	        c = DECODE_TABLE[c];
    	        d = DECODE_TABLE[d];

            	dst[i * 3    ] = (byte) ((z << 2)  | (y >> 4));
            	dst[i * 3 + 1] = (byte) (((y & 0xf) << 4) | ((c >> 2) & 0xf));
            	// The byte cast keeps only the low 2 bits of c after the shift by 6, placed above
            	// the 6 bits of d.
            	dst[i * 3 + 2] = (byte) ((c << 6) | d);
            }
    	}

    	return dst;
    }
}
