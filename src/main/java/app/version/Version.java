/*
 * Holds a fixed table of thirty symbol versions and finds the version that matches given
 * dimensions. Each version has an overall width and height, a data region width and height, and a
 * codeword block layout. Each constructor call sums its block layout into totalCodewords once, and
 * the table itself is built once when the class initializes. Block and BlockSet only describe the
 * layout: a BlockSet pairs one error-correction count per block with one or two groups of equal
 * blocks.
 */
package app.version;

import com.google.zxing.FormatException;

public final class Version {
	/**
	 * Entries 1 to 24 have equal width and height, while entries 25 to 30 have different ones.
	 */
	private static final Version[] VERSIONS = buildVersions();
	private final int dataHeight;
	private final int dataWidth;
	private final BlockSet ecBlocks;
	private final int height;
	private final int number;
	private final int totalCodewords;
	private final int width;

	private Version(int number, int width, int height, int dataWidth, int dataHeight, BlockSet ecBlocks) {
		this.number = number;
		this.width = width;
		this.height = height;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.ecBlocks = ecBlocks;
		// Each block holds its data codewords plus the shared error-correction count, so version 1
		// gives 1 × (3 + 5) = 8 and version 24 gives 8 × (156 + 62) + 2 × (155 + 62) = 2178.
		int totalCodewords = 0;
		int ecCodewords = ecBlocks.getEcCodewordsPerBlock();
		for (Block b : ecBlocks.getBlocks()) {
			totalCodewords += b.getCount() * (b.getDataCodewords() + ecCodewords);
		}
		this.totalCodewords = totalCodewords;
	}

	private static Version[] buildVersions() {
		return new Version[]{
			new Version(1, 10, 10, 8, 8, new BlockSet(5, new Block(1, 3))),
			new Version(2, 12, 12, 10, 10, new BlockSet(7, new Block(1, 5))),
			new Version(3, 14, 14, 12, 12, new BlockSet(10, new Block(1, 8))),
			new Version(4, 16, 16, 14, 14, new BlockSet(12, new Block(1, 12))),
			new Version(5, 18, 18, 16, 16, new BlockSet(14, new Block(1, 18))),
			new Version(6, 20, 20, 18, 18, new BlockSet(18, new Block(1, 22))),
			new Version(7, 22, 22, 20, 20, new BlockSet(20, new Block(1, 30))),
			new Version(8, 24, 24, 22, 22, new BlockSet(24, new Block(1, 36))),
			new Version(9, 26, 26, 24, 24, new BlockSet(28, new Block(1, 44))),
			new Version(10, 32, 32, 14, 14, new BlockSet(36, new Block(1, 62))),
			new Version(11, 36, 36, 16, 16, new BlockSet(42, new Block(1, 86))),
			new Version(12, 40, 40, 18, 18, new BlockSet(48, new Block(1, 114))),
			new Version(13, 44, 44, 20, 20, new BlockSet(56, new Block(1, 144))),
			new Version(14, 48, 48, 22, 22, new BlockSet(68, new Block(1, 174))),
			new Version(15, 52, 52, 24, 24, new BlockSet(42, new Block(2, 102))),
			new Version(16, 64, 64, 14, 14, new BlockSet(56, new Block(2, 140))),
			new Version(17, 72, 72, 16, 16, new BlockSet(36, new Block(4, 92))),
			new Version(18, 80, 80, 18, 18, new BlockSet(48, new Block(4, 114))),
			new Version(19, 88, 88, 20, 20, new BlockSet(56, new Block(4, 144))),
			new Version(20, 96, 96, 22, 22, new BlockSet(68, new Block(4, 174))),
			new Version(21, 104, 104, 24, 24, new BlockSet(56, new Block(6, 136))),
			new Version(22, 120, 120, 18, 18, new BlockSet(68, new Block(6, 175))),
			new Version(23, 132, 132, 20, 20, new BlockSet(62, new Block(8, 163))),
			new Version(24, 144, 144, 22, 22, new BlockSet(62, new Block(8, 156), new Block(2, 155))),
			new Version(25, 8, 18, 6, 16, new BlockSet(7, new Block(1, 5))),
			new Version(26, 8, 32, 6, 14, new BlockSet(11, new Block(1, 10))),
			new Version(27, 12, 26, 10, 24, new BlockSet(14, new Block(1, 16))),
			new Version(28, 12, 36, 10, 16, new BlockSet(18, new Block(1, 22))),
			new Version(29, 16, 36, 14, 16, new BlockSet(24, new Block(1, 32))),
			new Version(30, 16, 48, 14, 22, new BlockSet(28, new Block(1, 49)))};
	}

	/**
	 * numRows is compared with width and numColumns with height, so (8, 18) returns version 25
	 * while (18, 8) matches no entry and throws FormatException.
	 */
	public static Version forDimensions(int numRows, int numColumns) throws FormatException {
		// Every table entry has an even width and height, so an odd dimension is rejected here
		// before the search, which could not match it anyway.
		if ((numRows & 1) != 0 || (numColumns & 1) != 0) {
			throw FormatException.getFormatInstance();
		}
		for (Version version : VERSIONS) {
			if (version.width == numRows && version.height == numColumns) {
				return version;
			}
		}
		throw FormatException.getFormatInstance();
	}

	public int getDataHeight() {
		return this.dataHeight;
	}

	public int getDataWidth() {
		return this.dataWidth;
	}

	BlockSet getEcBlocks() {
		return this.ecBlocks;
	}

	public int getHeight() {
		return this.height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getTotalCodewords() {
		return this.totalCodewords;
	}

	public int getNumber() {
		return this.number;
	}

	public String toString() {
		return String.valueOf(this.number);
	}

	/**
	 * A group of count blocks, each carrying dataCodewords data codewords.
	 */
	static final class Block {
		private final int count;
		private final int dataCodewords;

		private Block(int count, int dataCodewords) {
			this.count = count;
			this.dataCodewords = dataCodewords;
		}

		int getCount() {
			return this.count;
		}

		int getDataCodewords() {
			return this.dataCodewords;
		}
	}

	static final class BlockSet {
		private final Block[] blocks;
		private final int ecCodewordsPerBlock;

		/**
		 * Single-group layout, used by every version except 24.
		 */
		private BlockSet(int ecCodewordsPerBlock, Block block) {
			this.ecCodewordsPerBlock = ecCodewordsPerBlock;
			this.blocks = new Block[]{block};
		}

		/**
		 * Two-group layout; only version 24 uses it.
		 */
		private BlockSet(int ecCodewordsPerBlock, Block block1, Block block2) {
			this.ecCodewordsPerBlock = ecCodewordsPerBlock;
			this.blocks = new Block[]{block1, block2};
		}

		Block[] getBlocks() {
			return this.blocks;
		}

		int getEcCodewordsPerBlock() {
			return this.ecCodewordsPerBlock;
		}
	}
}
