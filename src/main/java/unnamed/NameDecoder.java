package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NameDecoder {

    private static int counter;
    private static String salt;
    private static String charsetName;
    private static MessageDigest digest;
    private static ConcurrentHashMap hashToName;
    private static ConcurrentHashMap classNames;
    private static final boolean debugEnabled = false;
    private static String separator;
    private static ConcurrentHashMap resultCache;
    private static ConcurrentHashMap hierarchyCache;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        // Slot 0 and slot 1 each hold one chunk of the table that populateMappings loads.
        encodedStrings = new String[] {
            "\u0042\uff32\u0076\u00d1\u0004\u0065\u0042\u009b\u0008\u0066\u00c9\u00d4\u0068\u0049"
                + "\u0087\u000b\u00b8\u00a8\u0088\u0074\u00b1\u0055\u001a\u009a\u006f\u00cf\u00a0\u0061"
                + "\u0010\u002e\u006c\u0013\u00a6\u00a0\u0025\u006f\u009a\u0078\u009d\u00f4\u00ac\u00dd"
                + "\u00e5\u001a\u0066\u0059\u0096\u00b3\u005e\u0038\u0017\u0059\u003b\u0037\u0041\u0084"
                + "\u004b\u005a\u00f9\u0055\u006c\u0089\u0040\u00d4\u00a0\u005a\u0037\u0076",
            "\u00ff\u003e\uff66\u00e8\u0049\u00c3\u0038\u0091\u00ff\u0047\u009d\u00b8\u002d\u00f3"
                + "\u007f\u00e1\u00f8\u00db\u0073\u00e3\u0063\u0030\u0009\u004c\u0074\u0055\u00a9\u002d"
                + "\u0043\u0044\u004f\u008c\u00c2\u00c1\u00ca\u00d3\u0054\u003f\uff54\u00d9\u0023\u00a9"
                + "\u009e\u00f3\u00fc\u0087\u009a\u00ad\u001f\u00c0\u00a3\u0076\u00d8\u00bd\u00f1\u0065"
                + "\u0056\u008a\u0024\u0060\u006e\u00ed\u00f4\u00fd\u002e\u0002\u00d8\u00c0\u0034\u0052"
                + "\u00f0"
        };
        decodedStrings = new String[encodedStrings.length];
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ignored) {}
        charsetName = "UTF-8";
        // No class, method or field name holds '.': class names are keyed in their slash form.
        separator = ".";
        salt = "NameDecoder";
        hashToName = new ConcurrentHashMap();
        classNames = new ConcurrentHashMap();
        resultCache = new ConcurrentHashMap();
        hierarchyCache = new ConcurrentHashMap();
        classNames.put(boolean.class, "Z");
        classNames.put(byte.class, "B");
        classNames.put(char.class, "C");
        classNames.put(short.class, "S");
        classNames.put(int.class, "I");
        classNames.put(long.class, "J");
        classNames.put(float.class, "F");
        classNames.put(double.class, "D");
        populateMappings(hashToName);
    }

    private static void populateMappings(ConcurrentHashMap map) {
        // Both chunks go into the same map, so a key in the second chunk replaces the same key in
        // the first.
        loadEntries(map, decodeString(22173, -5247));
        loadEntries(map, decodeString(22172, 20922));
    }

    private static void populateMappingsPart2(ConcurrentHashMap map) {}

    private static void populateMappingsPart3(ConcurrentHashMap map) {}

    private static void populateMappingsPart4(ConcurrentHashMap map) {}

    private static void populateMappingsPart5(ConcurrentHashMap map) {}

    private static void populateMappingsPart6(ConcurrentHashMap map) {}

    private static void populateMappingsPart7(ConcurrentHashMap map) {}

    private static void populateMappingsPart8(ConcurrentHashMap map) {}

    private static void populateMappingsPart9(ConcurrentHashMap map) {}

    private static void populateMappingsPart10(ConcurrentHashMap map) {}

    private static void populateMappingsPart11(ConcurrentHashMap map) {}

    // Data is a run of length-prefixed pairs: a name, then its base-36 hash key.
    private static void loadEntries(ConcurrentHashMap map, String data) {
        int length = data.length();
        int pos = 0;
        do {
            char nameLen = data.charAt(pos++);
            String name = data.substring(pos, pos + nameLen);
            int keyPos = pos + name.length();
            char keyLen = data.charAt(keyPos++);
            String keyText = data.substring(keyPos, keyPos + keyLen);
            pos = keyPos + keyText.length();
            // A later pair with the same key replaces the earlier name.
            map.put(new BigInteger(keyText, 36), name);
        } while (pos < length);
    }

    /**
     * Maps a class name or descriptor such as "[Ljava.lang.String;" to its stored name. The lookup
     * key is the slash form plus separator, and the array depth, the L...; wrapper and the dotted
     * style of the input are all kept. Any failure, including empty input, returns desc unchanged.
     */
    public static String remapDescriptor(String desc) {
        // With no digest there are no mappings, so every public mapper returns its input.
        if (digest == null) return desc;
        try {
            // This counts the leading '[' chars, since only array prefixes place '[' before the
            // core. For "[[I" dims is 2 and core is "I".
            int dims = desc.lastIndexOf("[") + 1;
            String core = desc.substring(dims);
            // A one-char core after '[' is a primitive array element, which has no mapping.
            if (dims > 0 && core.length() == 1) return desc;

            boolean wrapped = false;
            if (core.charAt(0) == 'L' && core.charAt(core.length() - 1) == ';') {
                wrapped = true;
                core = core.substring(1, core.length() - 1);
            }
            boolean dotted = core.indexOf('.') > -1;
            if (dotted) core = core.replace('.', '/');

            String mapped = lookupMapped(core + separator);
            if (mapped == null) return desc;
            if (dotted) mapped = mapped.replace('/', '.');

            StringBuilder builder = new StringBuilder();
            for (int d = 0; d < dims; d++) builder.append('[');
            if (wrapped) builder.append('L');
            builder.append(mapped);
            if (wrapped) builder.append(';');
            return builder.toString();
        } catch (Throwable ex) {
            return desc;
        }
    }

    /**
     * The key is owner + sep + name + sep, then each parameter's internal name + sep. For owner
     * a.B, name m and (String), that gives "a/B" + sep + "m" + sep + "java/lang/String" + sep. A
     * null or empty paramTypes gives just owner + sep + name + sep.
     */
    public static String mapMethodName(String name, Class owner, Class[] paramTypes) {
        if (digest == null || owner == null) return name;
        try {
            String ownerName = owner.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(name);
            builder.append(separator);
            if (paramTypes != null && paramTypes.length > 0) {
                for (int idx = 0; idx < paramTypes.length; idx++) {
                    builder.append(internalClassName(paramTypes[idx]));
                    builder.append(separator);
                }
            }
            String sig = builder.toString();
            String direct = lookupMapped(ownerName + sig);
            if (direct != null) return direct;
            // If the declaring class has no entry, supertypes are tried in hierarchyNames order
            // and the first hit wins.
            String inherited = findInHierarchy(owner, sig);
            return inherited == null ? name : inherited;
        } catch (Throwable ex) {
            return name;
        }
    }

    /**
     * A field key is owner + sep + name, with no trailing separator. A field therefore never
     * shares a key with a method that takes no parameters.
     */
    public static String mapFieldName(Class clazz, String name) {
        if (digest == null || clazz == null) return name;
        try {
            String ownerName = clazz.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(name);
            String sig = builder.toString();
            String direct = lookupMapped(ownerName + sig);
            if (direct != null) return direct;
            String inherited = findInHierarchy(clazz, sig);
            return inherited == null ? name : inherited;
        } catch (Throwable ex) {
            return name;
        }
    }

    // A cached "" marks a key that has no mapping.
    private static String lookupMapped(String key) {
        String cached = (String) resultCache.get(key);
        if (cached == null && cached != "") {
            // The digest is shared by every lookup and by xorDecode, so it is reset before each
            // use.
            digest.reset();
            try {
                // If charsetName is not supported, the error is dropped and the digest covers no
                // bytes.
                digest.update(key.getBytes(charsetName));
            } catch (UnsupportedEncodingException ignored) {}
            byte[] hash = digest.digest();
            // The hash is read as a signed two's-complement number, so the base-36 keys loaded
            // into hashToName must be in that same signed form, with a leading '-' where the top
            // bit is set.
            BigInteger hashValue = new BigInteger(hash);
            cached = (String) hashToName.get(hashValue);
            if (cached != null) {
                cached = xorDecode(key, cached);
                resultCache.put(key, cached);
            } else {
                resultCache.put(key, "");
            }
        }
        return cached == "" ? null : cached;
    }

    private static String xorDecode(String key, String value) {
        digest.reset();
        byte[] keyBytes = null;
        try {
            keyBytes = (key + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException ignored) {}
        digest.update(keyBytes);
        byte[] digestBytes = digest.digest();
        // The mapped value is XORed char by char with the digest of the lookup key plus salt, so
        // the key that found an entry is also needed to read it. XOR is its own inverse, so the
        // same routine also produces the stored form.
        char[] chars = value.toCharArray();
        StringBuilder builder = new StringBuilder(chars.length);
        for (int idx = 0; idx < chars.length; idx++) {
            char ch = chars[idx];
            // Digest bytes are reused cyclically once the index passes the digest length. For a
            // 20-byte digest, char 21 uses byte 1.
            byte keyByte = idx < digestBytes.length - 1
                    ? digestBytes[idx]
                    : digestBytes[idx % digestBytes.length];
            // A negative key byte sign-extends when cast to char, so the high bits of the char
            // flip too. A byte of -1 becomes 0xFFFF, not 0x00FF.
            builder.append((char) (ch ^ (char) keyByte));
        }
        return builder.toString();
    }

    /**
     * sig already begins with the separator, so each supertype name is joined straight onto it.
     */
    private static String findInHierarchy(Class clazz, String sig) {
        ArrayList list = hierarchyNames(clazz);
        int size = list.size();
        for (int idx = 0; idx < size; idx++) {
            String parent = (String) list.get(idx);
            String mapped = lookupMapped(parent + sig);
            if (mapped != null) return mapped;
        }
        return null;
    }

    /**
     * An entry in classNames overrides the class's own name. Otherwise the slash form is used, so
     * an array gives "[Ljava/lang/String;".
     */
    private static String internalClassName(Class clazz) {
        if (classNames.containsKey(clazz)) return (String) classNames.get(clazz);
        return clazz.getName().replace('.', '/');
    }

    /**
     * The list is cached by class name, so classes of the same name share one list. The cached
     * list itself is returned to callers.
     */
    private static ArrayList hierarchyNames(Class clazz) {
        String name = clazz.getName();
        ArrayList list = (ArrayList) hierarchyCache.get(name);
        if (list != null) return list;
        ArrayList result = new ArrayList();
        collectSupertypes(clazz, result, new ConcurrentHashMap());
        hierarchyCache.put(name, result);
        return result;
    }

    /**
     * The order is the superclass chain first, each level adding its interfaces as the recursion
     * unwinds, then this class's own interfaces. The map acts as a visited set, so an interface
     * reached along several paths is listed once. The class itself is never added.
     */
    private static void collectSupertypes(Class clazz, ArrayList list, ConcurrentHashMap visited) {
        Class superclass = clazz.getSuperclass();
        if (superclass != null && !visited.containsKey(superclass)) {
            list.add(slashName(superclass));
            visited.put(superclass, superclass);
            collectSupertypes(superclass, list, visited);
        }
        Class[] interfaces = clazz.getInterfaces();
        for (int idx = 0; idx < interfaces.length; idx++) {
            Class iface = interfaces[idx];
            if (!visited.containsKey(iface)) {
                list.add(slashName(iface));
                visited.put(iface, iface);
                collectSupertypes(iface, list, visited);
            }
        }
    }

    private static String slashName(Class clazz) {
        return clazz.getName().replace('.', '/');
    }

    /**
     * The slot is a key XORed with a constant and masked to 16 bits, and it must index within
     * encodedStrings. Each slot is decoded once and then served from decodedStrings. Two threads
     * racing on a first call both write the same interned value.
     */
    private static String decodeString(int key, int seed) {
        int slot = (key ^ 0x569c) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int mask;
            // The low byte of the first char picks a value from a fixed table, and that value
            // becomes the base subtracted from both seed bytes.
            switch (chars[0] & 0xff) {
                case 0: mask = 66; break;
                case 1: mask = 167; break;
                case 2: mask = 78; break;
                case 3: mask = 177; break;
                case 4: mask = 220; break;
                case 5: mask = 96; break;
                case 6: mask = 241; break;
                case 7: mask = 79; break;
                case 8: mask = 128; break;
                case 9: mask = 5; break;
                case 10: mask = 49; break;
                case 11: mask = 150; break;
                case 12: mask = 134; break;
                case 13: mask = 228; break;
                case 14: mask = 222; break;
                case 15: mask = 232; break;
                case 16: mask = 91; break;
                case 17: mask = 19; break;
                case 18: mask = 93; break;
                case 19: mask = 53; break;
                case 20: mask = 63; break;
                case 21: mask = 251; break;
                case 22: mask = 22; break;
                case 23: mask = 105; break;
                case 24: mask = 120; break;
                case 25: mask = 77; break;
                case 26: mask = 34; break;
                case 27: mask = 169; break;
                case 28: mask = 189; break;
                case 29: mask = 160; break;
                case 30: mask = 213; break;
                case 31: mask = 206; break;
                case 32: mask = 224; break;
                case 33: mask = 249; break;
                case 34: mask = 158; break;
                case 35: mask = 9; break;
                case 36: mask = 252; break;
                case 37: mask = 111; break;
                case 38: mask = 153; break;
                case 39: mask = 108; break;
                case 40: mask = 176; break;
                case 41: mask = 230; break;
                case 42: mask = 243; break;
                case 43: mask = 236; break;
                case 44: mask = 172; break;
                case 45: mask = 187; break;
                case 46: mask = 117; break;
                case 47: mask = 214; break;
                case 48: mask = 74; break;
                case 49: mask = 32; break;
                case 50: mask = 210; break;
                case 51: mask = 159; break;
                case 52: mask = 68; break;
                case 53: mask = 99; break;
                case 54: mask = 185; break;
                case 55: mask = 142; break;
                case 56: mask = 101; break;
                case 57: mask = 70; break;
                case 58: mask = 51; break;
                case 59: mask = 151; break;
                case 60: mask = 20; break;
                case 61: mask = 223; break;
                case 62: mask = 115; break;
                case 63: mask = 12; break;
                case 64: mask = 229; break;
                case 65: mask = 182; break;
                case 66: mask = 119; break;
                case 67: mask = 255; break;
                case 68: mask = 80; break;
                case 69: mask = 0; break;
                case 70: mask = 121; break;
                case 71: mask = 29; break;
                case 72: mask = 113; break;
                case 73: mask = 52; break;
                case 74: mask = 198; break;
                case 75: mask = 98; break;
                case 76: mask = 87; break;
                case 77: mask = 30; break;
                case 78: mask = 28; break;
                case 79: mask = 97; break;
                case 80: mask = 43; break;
                case 81: mask = 216; break;
                case 82: mask = 174; break;
                case 83: mask = 61; break;
                case 84: mask = 39; break;
                case 85: mask = 107; break;
                case 86: mask = 155; break;
                case 87: mask = 6; break;
                case 88: mask = 55; break;
                case 89: mask = 240; break;
                case 90: mask = 86; break;
                case 91: mask = 8; break;
                case 92: mask = 254; break;
                case 93: mask = 181; break;
                case 94: mask = 37; break;
                case 95: mask = 124; break;
                case 96: mask = 60; break;
                case 97: mask = 69; break;
                case 98: mask = 31; break;
                case 99: mask = 118; break;
                case 100: mask = 231; break;
                case 101: mask = 205; break;
                case 102: mask = 90; break;
                case 103: mask = 250; break;
                case 104: mask = 72; break;
                case 105: mask = 41; break;
                case 106: mask = 131; break;
                case 107: mask = 26; break;
                case 108: mask = 88; break;
                case 109: mask = 104; break;
                case 110: mask = 4; break;
                case 111: mask = 202; break;
                case 112: mask = 122; break;
                case 113: mask = 184; break;
                case 114: mask = 173; break;
                case 115: mask = 195; break;
                case 116: mask = 1; break;
                case 117: mask = 3; break;
                case 118: mask = 152; break;
                case 119: mask = 166; break;
                case 120: mask = 238; break;
                case 121: mask = 40; break;
                case 122: mask = 35; break;
                case 123: mask = 7; break;
                case 124: mask = 25; break;
                case 125: mask = 197; break;
                case 126: mask = 247; break;
                case 127: mask = 23; break;
                case 128: mask = 56; break;
                case 129: mask = 123; break;
                case 130: mask = 58; break;
                case 131: mask = 144; break;
                case 132: mask = 200; break;
                case 133: mask = 102; break;
                case 134: mask = 157; break;
                case 135: mask = 188; break;
                case 136: mask = 180; break;
                case 137: mask = 135; break;
                case 138: mask = 165; break;
                case 139: mask = 84; break;
                case 140: mask = 149; break;
                case 141: mask = 67; break;
                case 142: mask = 221; break;
                case 143: mask = 194; break;
                case 144: mask = 253; break;
                case 145: mask = 199; break;
                case 146: mask = 136; break;
                case 147: mask = 235; break;
                case 148: mask = 18; break;
                case 149: mask = 65; break;
                case 150: mask = 54; break;
                case 151: mask = 126; break;
                case 152: mask = 215; break;
                case 153: mask = 139; break;
                case 154: mask = 209; break;
                case 155: mask = 44; break;
                case 156: mask = 85; break;
                case 157: mask = 15; break;
                case 158: mask = 36; break;
                case 159: mask = 143; break;
                case 160: mask = 47; break;
                case 161: mask = 171; break;
                case 162: mask = 248; break;
                case 163: mask = 163; break;
                case 164: mask = 89; break;
                case 165: mask = 156; break;
                case 166: mask = 62; break;
                case 167: mask = 207; break;
                case 168: mask = 193; break;
                case 169: mask = 92; break;
                case 170: mask = 164; break;
                case 171: mask = 71; break;
                case 172: mask = 94; break;
                case 173: mask = 57; break;
                case 174: mask = 95; break;
                case 175: mask = 110; break;
                case 176: mask = 227; break;
                case 177: mask = 203; break;
                case 178: mask = 45; break;
                case 179: mask = 178; break;
                case 180: mask = 137; break;
                case 181: mask = 179; break;
                case 182: mask = 141; break;
                case 183: mask = 83; break;
                case 184: mask = 140; break;
                case 185: mask = 226; break;
                case 186: mask = 21; break;
                case 187: mask = 168; break;
                case 188: mask = 192; break;
                case 189: mask = 217; break;
                case 190: mask = 175; break;
                case 191: mask = 24; break;
                case 192: mask = 234; break;
                case 193: mask = 170; break;
                case 194: mask = 116; break;
                case 195: mask = 186; break;
                case 196: mask = 13; break;
                case 197: mask = 38; break;
                case 198: mask = 204; break;
                case 199: mask = 76; break;
                case 200: mask = 148; break;
                case 201: mask = 64; break;
                case 202: mask = 242; break;
                case 203: mask = 211; break;
                case 204: mask = 183; break;
                case 205: mask = 82; break;
                case 206: mask = 219; break;
                case 207: mask = 75; break;
                case 208: mask = 17; break;
                case 209: mask = 103; break;
                case 210: mask = 237; break;
                case 211: mask = 10; break;
                case 212: mask = 11; break;
                case 213: mask = 191; break;
                case 214: mask = 212; break;
                case 215: mask = 48; break;
                case 216: mask = 42; break;
                case 217: mask = 50; break;
                case 218: mask = 239; break;
                case 219: mask = 233; break;
                case 220: mask = 46; break;
                case 221: mask = 33; break;
                case 222: mask = 147; break;
                case 223: mask = 196; break;
                case 224: mask = 138; break;
                case 225: mask = 14; break;
                case 226: mask = 27; break;
                case 227: mask = 130; break;
                case 228: mask = 244; break;
                case 229: mask = 245; break;
                case 230: mask = 132; break;
                case 231: mask = 218; break;
                case 232: mask = 154; break;
                case 233: mask = 112; break;
                case 234: mask = 73; break;
                case 235: mask = 106; break;
                case 236: mask = 246; break;
                case 237: mask = 81; break;
                case 238: mask = 146; break;
                case 239: mask = 129; break;
                case 240: mask = 201; break;
                case 241: mask = 59; break;
                case 242: mask = 16; break;
                case 243: mask = 125; break;
                case 244: mask = 145; break;
                case 245: mask = 109; break;
                case 246: mask = 162; break;
                case 247: mask = 100; break;
                case 248: mask = 114; break;
                case 249: mask = 225; break;
                case 250: mask = 2; break;
                case 251: mask = 161; break;
                case 252: mask = 127; break;
                case 253: mask = 208; break;
                case 254: mask = 190; break;
                default: mask = 133;
            }
            int base = mask;
            // lo comes from the low seed byte and hi from the next byte, each wrapped into 0..255.
            // With seed 0x1234 and base 20, lo is 52-20=32 and hi is 18-20+256=254.
            int lo = (seed & 0xff) - base;
            if (lo < 0) lo += 256;
            int hi = ((seed & 0xffff) >>> 8) - base;
            if (hi < 0) hi += 256;
            // Even and odd positions use separate rolling keys fed by the decoded chars.
            for (int idx = 0; idx < chars.length; idx++) {
                int parity = idx % 2;
                char ch = chars[idx];
                if (parity == 0) {
                    chars[idx] = (char) (ch ^ lo);
                    // This rotates the 8-bit key right by 3 and then mixes in the char just
                    // decoded, so every later char depends on all earlier ones. For example,
                    // lo=0x01 rotates to 0x20.
                    lo = ((lo >>> 3 | lo << 5) ^ chars[idx]) & 0xff;
                } else {
                    chars[idx] = (char) (ch ^ hi);
                    hi = ((hi >>> 3 | hi << 5) ^ chars[idx]) & 0xff;
                }
            }
            // The result is interned so equal decoded strings share one instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
