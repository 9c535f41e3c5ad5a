/*
 * Encodes values into a compact binary stream using MessagePack-style type tags, writing each item
 * straight to the OutputStream given at construction. Every write method picks the shortest
 * encoding for its value's range. It fills the shared nine-byte buffer with a tag and a big-endian
 * payload, writes it in one call, and returns this so calls chain. The static size methods follow
 * the same range choices, so a caller can predict byte counts before writing. Strings go out as a
 * writeRawHeader length followed by UTF-8 bytes, and Packable objects write themselves back
 * through the same packer.
 */
package com.talvora.codec.packer;

import com.talvora.codec.model.Packable;

import java.io.IOException;
import java.io.OutputStream;

 public final class BinaryPacker {
	 /**
	  * Returns header size plus UTF-8 byte count: "hello" is 5 bytes, so 1 + 5 = 6, and 100 bytes
	  * gives 3 + 100 = 103. Any exception while encoding, including one from a null argument,
	  * yields 0.
	  */
	 public static int stringSize(String v) {
         int total = 0;
         try {
             byte[] bytes = v.getBytes("UTF-8");
             // Below 32 the length fits in the tag byte. From 32 up, lengthHeaderSize returns 3 or
             // 5, matching the 16-bit and 32-bit raw headers, so its below-16 case is never
             // reached from here.
             int lenSize = bytes.length < (1 << 5) ? 1 : lengthHeaderSize(bytes.length);
             return lenSize + bytes.length;
         } catch (Exception e) {
             return total;
         }
     }

     /**
      * Counts the bytes writeLong emits: one tag byte plus 0, 1, 2, 4 or 8 payload bytes. For
      * example, 200 is at least 128 and below 256, so 1 + 1 = 2. The value -100 is below -32 but
      * not below -128, so it is also 2, and -5 is a fixnum and stays 1.
      */
     public static int longSize(long v) {
         int total = 1;

         if (v < -(1 << 5)) {
           if (v < -(1 << 15)) {
             if (v < -(1L << 31)) {
               total+=8;
             } else {
               total += 4;
             }
           }
           else {
             if (v < -(1 << 7)) {
               total+=2;
             }
             else {
               total+=1;
             }
           }
         }
         else if (v < (1 << 7)) {
           // fixnum
         }
         else {
           if (v < (1 << 16)) {
             if (v < (1 << 8)) {
               total+=1;
             } else {
               total+=2;
             }
           }
           else {
             if (v < (1L << 32)) {
               total+=4;
             }
             else {
               total+=8;
             }
           }
         }

         return total;
     }

     /**
      * Uses the thresholds of writeArrayHeader and writeMapHeader: 10 gives 1, 1000 gives 3 and
      * 70000 gives 5.
      */
     public static int lengthHeaderSize(int len) {
         return len < (1 << 4) ? 1 :
                len < (1 << 16) ? 3 :
                5;
     }
     /**
      * The header counts encoded bytes, not characters, so "é" gets length 2, and it must precede
      * the bytes so a reader knows how many follow.
      */
     private BinaryPacker writeUtf8(String v) throws IOException{
         
         byte[] bytes = v.getBytes("UTF-8");
         writeRawHeader(bytes.length);
         writeBytes(bytes);
         return this;
     }

     protected OutputStream out;
     /**
      * Scratch space for every multi-byte write; nine bytes fits the largest item, a tag plus
      * eight payload bytes. Since all writes share it, one packer must not be driven from two
      * threads at once.
      */
     protected byte[] buffer = new byte[9];

     public BinaryPacker(OutputStream out) {
    	 this.out=out;
     }

     public final BinaryPacker writeNil() throws IOException {
         out.write(0xc0 | 0);
         return this;
     }

     /**
      * False and true differ only in the tag's low bit, 0xc2 against 0xc3.
      */
     public final BinaryPacker writeBoolean(boolean v) throws IOException {
         out.write(v ? (0xc0 | 3) : (0xc0 | 2));
         return this;
     }

     /**
      * Negatives use fixnum or signed 8-, 16- or 32-bit forms, and non-negatives use fixnum or
      * unsigned 8-, 16- or 32-bit forms. For example, -100 becomes 0xd0 0x9c, 200 becomes 0xcc
      * 0xc8, and 70000 takes the 0xce tag with four bytes.
      */
     public final BinaryPacker writeInt(int v) throws IOException {
         if (v < -(1 << 5)) {
             if (v < -(1 << 15)) {
                 buffer[0] = (byte) (0xd0 | 2);
                 buffer[1] = (byte) (v >> 24);
                 buffer[2] = (byte) (v >> 16);
                 buffer[3] = (byte) (v >> 8);
                 buffer[4] = (byte) (v >> 0);
                 out.write(buffer,0,5);
             } else if (v < -(1 << 7)) {
                 buffer[0] = (byte) (0xd0 | 1);
                 buffer[1] = (byte) (v >> 8);
                 buffer[2] = (byte) (v >> 0);
                 out.write(buffer,0,3);
            
             } else {
                 buffer[0] = (byte) (0xd0 | 0);
                 buffer[1] = (byte) v;
                 out.write(buffer,0,2);

             }
         } else if (v < (1 << 7)) {
             // fixnum
             out.write((byte) v);

         } else {
             if (v < (1 << 8)) {
                 buffer[0] = (byte) 0xcc;
                 buffer[1] = (byte) v;
                 out.write(buffer,0,2);
             } else if (v < (1 << 16)) {
                 buffer[0] = (byte) 0xcd;
                 buffer[1] = (byte) (v >> 8);
                 buffer[2] = (byte) (v >> 0);
                 out.write(buffer,0,3);
            
             } else {
                 buffer[0] = (byte) 0xce;
                 buffer[1] = (byte) (v >> 24);
                 buffer[2] = (byte) (v >> 16);
                 buffer[3] = (byte) (v >> 8);
                 buffer[4] = (byte) (v >> 0);
                 out.write(buffer,0,5);

             }
         }
         return this;
     }

     /**
      * Same branching as writeInt with a 64-bit tier added at each end; longSize must keep these
      * thresholds or its predictions drift from what is written.
      */
     public final BinaryPacker writeLong(long v) throws IOException {
         if (v < -(1 << 5)) {
             if (v < -(1 << 15)) {
                 if (v < -(1L << 31)) {
                     buffer[0] = (byte) (0xd0 | 3);
                     buffer[1] = (byte) (v >> 56);
                     buffer[2] = (byte) (v >> 48);
                     buffer[3] = (byte) (v >> 40);
                     buffer[4] = (byte) (v >> 32);
                     buffer[5] = (byte) (v >> 24);
                     buffer[6] = (byte) (v >> 16);
                     buffer[7] = (byte) (v >> 8);
                     buffer[8] = (byte) (v >> 0);
                     out.write(buffer,0,9);
                  
                 } else {
                     buffer[0] = (byte) (0xd0 | 2);
                     buffer[1] = (byte) (v >> 24);
                     buffer[2] = (byte) (v >> 16);
                     buffer[3] = (byte) (v >> 8);
                     buffer[4] = (byte) (v >> 0);
                     out.write(buffer,0,5);
                   
                 }
             }
             else {
                 if (v < -(1 << 7)) {
                     buffer[0] = (byte) (0xd0 | 1);
                     buffer[1] = (byte) (v >> 8);
                     buffer[2] = (byte) (v >> 0);
                     out.write(buffer,0,3);
                 }
                 else {
                     buffer[0] = (byte) (0xd0 | 0);
                     buffer[1] = (byte) v;
                     out.write(buffer,0,2);
                 }
             }
         }
         else if (v < (1 << 7)) {
             // fixnum
             out.write((byte) v);
         }
         else {
             if (v < (1 << 16)) {
                 if (v < (1 << 8)) {
                     buffer[0] = (byte) 0xcc;
                     buffer[1] = (byte) v;
                     out.write(buffer,0,2);
                 } else {
                     buffer[0] = (byte) 0xcd;
                     // The masks keep only the byte being shifted down, and the byte cast drops
                     // higher bits anyway, so output matches the unmasked shifts used elsewhere.
                     buffer[1] = (byte) ((v & 0xff00) >> 8);
                     buffer[2] = (byte) ((v & 0xff) >> 0);
                     out.write(buffer,0,3);
                 }
             } else {
                 if (v < (1L << 32)) {
                     buffer[0] = (byte) 0xce;
                     buffer[1] = (byte) ((v & 0xff000000) >> 24);
                     buffer[2] = (byte) ((v & 0xff0000) >> 16);
                     buffer[3] = (byte) ((v & 0xff00) >> 8);
                     buffer[4] = (byte) ((v & 0xff) >> 0);
                     out.write(buffer,0,5);
                 }
                 else {
                     buffer[0] = (byte) 0xcf;
                     buffer[1] = (byte) (v >> 56);
                     buffer[2] = (byte) (v >> 48);
                     buffer[3] = (byte) (v >> 40);
                     buffer[4] = (byte) (v >> 32);
                     buffer[5] = (byte) (v >> 24);
                     buffer[6] = (byte) (v >> 16);
                     buffer[7] = (byte) (v >> 8);
                     buffer[8] = (byte) (v >> 0);
                     out.write(buffer,0,9);
                     
                 }
             }
         }
         return this;
     }

     public final BinaryPacker writeFloat(float v) throws IOException {
         buffer[0] = (byte) 0xca;
         // Raw bits keep any NaN payload as is instead of a canonical NaN; bytes go out most
         // significant first.
         int iv = Float.floatToRawIntBits(v);
         buffer[1] = (byte) (iv >> 24);
         buffer[2] = (byte) (iv >> 16);
         buffer[3] = (byte) (iv >> 8);
         buffer[4] = (byte) (iv >> 0);
         out.write(buffer,0,5);
       
         return this;
     }

     public final BinaryPacker writeDouble(double v) throws IOException {
         buffer[0] = (byte) 0xcb;
         long lv = Double.doubleToRawLongBits(v);
         buffer[1] = (byte) (lv >> 56);
         buffer[2] = (byte) (lv >> 48);
         buffer[3] = (byte) (lv >> 40);
         buffer[4] = (byte) (lv >> 32);
         buffer[5] = (byte) (lv >> 24);
         buffer[6] = (byte) (lv >> 16);
         buffer[7] = (byte) (lv >> 8);
         buffer[8] = (byte) (lv >> 0);
         out.write(buffer,0,9);
         return this;
     }

     /**
      * Writes no header, so a writeRawHeader must come first or a reader cannot tell where the
      * data ends.
      */
     public final BinaryPacker writeBytes(byte[] v) throws IOException {
         out.write(v);
         return this;
     }

     /**
      * A null string is written as an empty one, the single byte 0xa0, so it never produces the
      * nil tag.
      */
     public final BinaryPacker writeString(String v) throws IOException {
         if (v == null) {
             writeUtf8("");
         } else {
             writeUtf8(v);
         }
         return this;
     }

     /**
      * Writes only the count; the caller must then write exactly that many items. Counts under 16
      * fold into the tag, 0x90 | count.
      */
     public final BinaryPacker writeArrayHeader(int v) throws IOException {
         if (v < (1 << 4)) {
             out.write((byte) (0x90 | v));
         }
         else if (v < (1 << 16)) {
             buffer[0] = (byte) 0xdc;
             buffer[1] = (byte) (v >> 8);
             buffer[2] = (byte) (v >> 0);
             out.write(buffer,0,3);
          
         } else {
             buffer[0] = (byte) 0xdd;
             buffer[1] = (byte) (v >> 24);
             buffer[2] = (byte) (v >> 16);
             buffer[3] = (byte) (v >> 8);
             buffer[4] = (byte) (v >> 0);
             out.write(buffer,0,5);
           
         }
         return this;
     }

     /**
      * The count is of key-value pairs, so the caller then writes twice that many items.
      */
     public final BinaryPacker writeMapHeader(int v) throws IOException {
         if (v < (1 << 4)) {
             out.write((byte) (0x80 | v));
         }
         else if (v < (1 << 16)) {
             buffer[0] = (byte) 0xde;
             buffer[1] = (byte) (v >> 8);
             buffer[2] = (byte) (v >> 0);
             out.write(buffer,0,3);
            
         } else {
             buffer[0] = (byte) 0xdf;
             buffer[1] = (byte) (v >> 24);
             buffer[2] = (byte) (v >> 16);
             buffer[3] = (byte) (v >> 8);
             buffer[4] = (byte) (v >> 0);
             out.write(buffer,0,5);
             
         }
         return this;
     }

     /**
      * Lengths under 32 sit in the tag, so a 5-byte string starts with 0xa5; 100 becomes 0xda 0x00
      * 0x64.
      */
     public final BinaryPacker writeRawHeader(int v) throws IOException{
         if (v < (1 << 5)) {
             out.write((byte) (0xa0 | v));
         }
         else if (v < (1 << 16)) {
             buffer[0] = (byte) 0xda;
             buffer[1] = (byte) (v >> 8);
             buffer[2] = (byte) (v >> 0);
             out.write(buffer,0,3);
          
         } else {
             buffer[0] = (byte) 0xdb;
             buffer[1] = (byte) (v >> 24);
             buffer[2] = (byte) (v >> 16);
             buffer[3] = (byte) (v >> 8);
             buffer[4] = (byte) (v >> 0);
             out.write(buffer,0,5);
             
         }
         return this;
     }

     /**
      * Null writes nil; otherwise the object writes its own content by calling back into this
      * packer.
      */
     public final BinaryPacker writePackable(Packable o) throws IOException {
         if (o == null) {
        	writeNil();
         } else {
             o.pack(this);
         }
         return this;
     }
 }
