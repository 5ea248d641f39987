/*
 * Fixes the expected results of the decoder's three lookups: class names inside descriptors,
 * methods keyed by name and parameter types, and fields. Each test also checks that unknown names,
 * a null owner or an empty string come back unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import org.junit.Test;

public class NameDecoderTest {

    @Test
    public void remapDescriptorMapsClassNamesAndKeepsTheirForm() {
        assertEquals("a.b", NameDecoder.remapDescriptor("java.lang.Runnable"));
        assertEquals("a/b", NameDecoder.remapDescriptor("java/lang/Runnable"));
        // The brackets and the L...; wrapper stay as given, and only the class name inside them is
        // replaced.
        assertEquals("[[La.b;", NameDecoder.remapDescriptor("[[Ljava.lang.Runnable;"));
        assertEquals("java.lang.Thread", NameDecoder.remapDescriptor("java.lang.Thread"));
        assertEquals("[I", NameDecoder.remapDescriptor("[I"));
        assertEquals("", NameDecoder.remapDescriptor(""));
    }

    @Test
    public void mapMethodNameKeysParametersAndTriesSupertypes() {
        assertEquals("a", NameDecoder.mapMethodName("run", Runnable.class, null));
        assertEquals("a", NameDecoder.mapMethodName("run", Runnable.class, new Class[0]));
        // The result comes from Runnable, which Thread implements, because Thread has no mapping
        // for run itself.
        assertEquals("a", NameDecoder.mapMethodName("run", Thread.class, null));
        assertEquals("b", NameDecoder.mapMethodName("charAt", String.class, new Class[] {int.class}));
        assertEquals("start", NameDecoder.mapMethodName("start", Thread.class, null));
        assertEquals("run", NameDecoder.mapMethodName("run", null, null));
    }

    @Test
    public void mapFieldNameTriesSuperclassesAndNeverMatchesAMethod() {
        // The modCount field is declared in AbstractList, so this result relies on the lookup
        // climbing superclasses.
        assertEquals("c", NameDecoder.mapFieldName(ArrayList.class, "modCount"));
        // Runnable has a mapped method named run, but a field lookup must not return that method's
        // mapping.
        assertEquals("run", NameDecoder.mapFieldName(Runnable.class, "run"));
        assertEquals("modCount", NameDecoder.mapFieldName(null, "modCount"));
    }
}
