/*
 * Builds the Ed25519 base point once, at class load, with BigInteger arithmetic modulo 2^255 - 19,
 * then turns its multiples into CachedPoint tables. Points travel as ComponentHost pairs, with
 * first holding x and second holding y. add combines two such points, and toCached rewrites one as
 * (y + x, y - x, 2dxy). toLittleEndian feeds each of these values to FieldElement.fromBytes.
 */
package app.core.host;

import java.math.BigInteger;

public abstract class Curve25519Ops {
    public static final BigInteger prime   = BigInteger.valueOf(2).pow(255).subtract(BigInteger.valueOf(19));
    /**
     * d = -121665 / 121666 mod p, found with a modular inverse; twoD doubles it for the cached
     * form.
     */
    public static final BigInteger curveD  = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(prime)).mod(prime);
    public static final BigInteger twoD    = BigInteger.valueOf(2).multiply(curveD).mod(prime);
    public static final CachedPoint[][] precomputed;
    public static final CachedPoint[] baseTable;
    public static final long[] dValues;
    public static final long[] twoDValues;
    public static final long[] sqrtMinusOneValues;

    static {
        // 2^((p - 1) / 4) mod p is a square root of -1, because 2 is a non-residue when p ≡ 5 mod
        // 8; it corrects the root candidate below.
        BigInteger sqrtMinusOne = BigInteger.valueOf(2).modPow(prime.subtract(BigInteger.ONE).divide(BigInteger.valueOf(4)), prime);
        // Base point: y = 4/5, x recovered from the curve equation and taken even.
        ComponentHost base = new ComponentHost(0, false);
        BigInteger baseY = BigInteger.valueOf(4).multiply(BigInteger.valueOf(5).modInverse(prime)).mod(prime);
        base.second = baseY;
        BigInteger denominator = curveD.multiply(baseY.pow(2)).add(BigInteger.ONE);
        BigInteger xSquared = baseY.pow(2).subtract(BigInteger.ONE).multiply(denominator.modInverse(prime));
        // Candidate root xSquared^((p + 3) / 8); because p ≡ 5 mod 8 it squares to either xSquared
        // or -xSquared, and the second case is fixed by multiplying by sqrt(-1).
        BigInteger x = xSquared.modPow(prime.add(BigInteger.valueOf(3)).divide(BigInteger.valueOf(8)), prime);
        if (!(x.pow(2).subtract(xSquared).mod(prime).equals(BigInteger.ZERO))) {
            x = x.multiply(sqrtMinusOne).mod(prime);
        }
        base.first = x.testBit(0) ? prime.subtract(x) : x;
        dValues = FieldElement.fromBytes(toLittleEndian(curveD));
        twoDValues = FieldElement.fromBytes(toLittleEndian(twoD));
        sqrtMinusOneValues = FieldElement.fromBytes(toLittleEndian(sqrtMinusOne));
        // Row i holds 1..8 times base·256^i: the inner loop stores temp1 = (j + 1)·temp, then
        // eight doublings multiply temp by 2^8 for the next row.
        precomputed = new CachedPoint[32][8];
        ComponentHost temp = base;
        for (int i = 0; i < 32; i++) {
            ComponentHost temp1 = temp;
            for (int j = 0; j < 8; j++) {
                precomputed[i][j] = toCached(temp1);
                temp1 = add(temp1, temp);
            }
            for (int k = 0; k < 8; k++) {
                temp = add(temp, temp);
            }
        }
        ComponentHost twoBase = add(base, base);
        baseTable = new CachedPoint[8];
        // Odd multiples base, 3·base, ..., 15·base, stepping by twoBase.
        for (int i = 0; i < 8; i++) {
            baseTable[i] = toCached(base);
            base = add(base, twoBase);
        }
    }

    // 32-byte little-endian encoding of the number.
    public static byte[] toLittleEndian(BigInteger num) {
        byte[] result = new byte[32];
        byte[] bytes = num.toByteArray();
        // Right-aligns the big-endian bytes; inputs are reduced below p < 2^255, so toByteArray
        // yields at most 32 bytes. Example: 1 becomes [0, ..., 0, 1], and the swap loop moves the
        // 1 to index 0.
        System.arraycopy(bytes, 0, result, 32 - bytes.length, bytes.length);
        for (int i = 0; i < 16; i++) {
            byte temp = result[i];
            result[i] = result[31 - i];
            result[31 - i] = temp;
        }
        return result;
    }

    // Cached form (y + x, y - x, 2dxy).
    public static CachedPoint toCached(ComponentHost point) {
        BigInteger pointX = (BigInteger) point.first;
        BigInteger pointY = (BigInteger) point.second;
        return new CachedPoint(
                FieldElement.fromBytes(toLittleEndian(pointY.add(pointX).mod(prime))),
                FieldElement.fromBytes(toLittleEndian(pointY.subtract(pointX).mod(prime))),
                FieldElement.fromBytes(toLittleEndian(twoD.multiply(pointX).multiply(pointY).mod(prime))));
    }

    // Twisted Edwards point addition.
    public static ComponentHost add(ComponentHost p1, ComponentHost p2) {
        ComponentHost result = new ComponentHost(0, false);
        BigInteger x1 = (BigInteger) p1.first;
        BigInteger y1 = (BigInteger) p1.second;
        BigInteger x2 = (BigInteger) p2.first;
        BigInteger y2 = (BigInteger) p2.second;
        BigInteger x1x2y1y2 = x1.multiply(x2).multiply(y1).multiply(y2);
        BigInteger dx1x2y1y2 = curveD.multiply(x1x2y1y2).mod(prime);
        // Affine twisted Edwards formula with a = -1: x3 = (x1y2 + x2y1) / (1 + d·x1x2y1y2) and y3
        // = (y1y2 + x1x2) / (1 - d·x1x2y1y2).
        BigInteger denominator = BigInteger.ONE.add(dx1x2y1y2).modInverse(prime);
        result.first = x1.multiply(y2).add(x2.multiply(y1))
                .multiply(denominator).mod(prime);
        denominator = BigInteger.ONE.subtract(dx1x2y1y2).modInverse(prime);
        result.second = y1.multiply(y2).add(x1.multiply(x2))
                .multiply(denominator).mod(prime);
        return result;
    }
}
