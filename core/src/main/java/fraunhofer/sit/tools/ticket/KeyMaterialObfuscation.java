/*
 * Prints a key string, packs it into an int array masked with a seeded pseudo-random stream,
 * prints that array as Java source and decodes it again to confirm the round trip. encode and
 * decode must draw values from java.util.Random in the same order. The first element stores the
 * seed, the second the masked length, and each later element holds four masked characters, most
 * significant byte first.
 */
package fraunhofer.sit.tools.ticket;

import java.util.Random;

/**
 * Very simple obfuscation of key material.
 */
public class KeyMaterialObfuscation {

	private final static String SECRET_KEY_MATERIAL = "<SECRET_KEY_MATERIAL>";

	public static void main(String[] args) {
		System.out.println("plain key material: '" + SECRET_KEY_MATERIAL + "'");
		System.out.println("\nencoded:");
		int[] obfuscated = encode(SECRET_KEY_MATERIAL);
		print(obfuscated);
		String decoded = decode(obfuscated);
		System.out.println("\ndecoded: '" + decoded + "'");
		System.out.println("\nidentical strings: "
				+ SECRET_KEY_MATERIAL.equals(decoded));
	}

	private static int[] encode(String string) {
		// Four characters fit in one int, so size is the length divided by four and rounded up: 10
		// characters give 3, and 8 give 2.
		int size = string.length() / 4 + 1;
		if (string.length() % 4 == 0) {
			size--;
		}
		// The two extra slots hold the seed and the masked length, ahead of the packed characters.
		int[] output = new int[size + 2];
		Random prng = new Random(System.currentTimeMillis());
		int seed = prng.nextInt() & 0xffffffff;
		output[0] = seed;
		prng = new Random(seed);
		output[1] = (string.length() ^ prng.nextInt()) & 0xffffffff;

		// Byte slots past the end of the string in the last int get masked random printable codes
		// rather than zeros; decode stops at the stored length and never reads them.
		for (int i = 0; i < size * 4; i++) {
			int code;
			if (i < string.length()) {
				code = (prng.nextInt() ^ string.charAt(i)) & 0xff;
			} else {
				code = (prng.nextInt() ^ getRandomPrintableASCIICode()) & 0xff;
			}
			// Each code is cut to one byte, so adding it into its own byte position works like
			// OR-ing it in; character 5, for example, goes into int 3 at shift 16.
			output[i / 4 + 2] += (code << (8 * (3 - (i % 4))));
		}

		return output;
	}

	private static int getRandomPrintableASCIICode() {
		Random rnd = new Random(System.nanoTime());
		// Maps a byte from 0 to 255 onto 32 to 126 by taking the remainder over 95 values.
		return ((((rnd.nextInt() & 0xff) % (126 - 32 + 1)) + 32) & 0xff);
	}

	private static String decode(int[] encoded) {
		StringBuffer buffer = new StringBuffer();

		// Reseeding with the stored seed replays the sequence that encode drew after its own
		// reseed: first the length mask, then one value per character.
		Random rnd = new Random(encoded[0] & 0xffffffff);
		int length = (encoded[1] ^ rnd.nextInt()) & 0xffffffff;

		for (int i = 0; i < length; i++) {
			// Shifts the character's byte down, XORs it with the next value and keeps the low 8
			// bits, which undoes the mask; the final mask also removes sign bits carried in by >>.
			buffer.append((char) (((rnd.nextInt()) ^ (encoded[(i >> 2) + 2] >> (24 - ((i % 4) << 3)))) & 0xff));
		}

		return buffer.toString();
	}

	private static void print(int[] encoded) {
		System.out.print("private final int[] OBFUSCATED_STRING = {\n");
		String tmp = null;
		for (int i = 0; i < encoded.length; i++) {
			System.out.print("0x");
			tmp = Integer.toHexString(encoded[i] & 0xffffffff);
			// Left-pads each hex word with zeros to eight digits so that every value prints at the
			// same width.
			for (int j = 0; j < 8 - tmp.length(); j++) {
				System.out.print("0");
			}
			System.out.print(tmp);
			if (i < encoded.length - 1) {
				System.out.print(", ");
			}
			if (i % 4 == 3) {
				System.out.print("\n");
			}
		}
		System.out.print("};\n");
	}

}
