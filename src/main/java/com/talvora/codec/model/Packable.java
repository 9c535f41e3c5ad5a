package com.talvora.codec.model;

import com.talvora.codec.packer.BinaryPacker;

import java.io.IOException;

/**
 * An object that writes itself into a BinaryPacker.
 */
public interface Packable {
	void pack(BinaryPacker packer) throws IOException;
}
