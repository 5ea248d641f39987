/*
 * Each line shows one input beside what the decoder returns, so mapped results can be told from
 * names it passes back unchanged.
 */
import java.util.ArrayList;
import unnamed.NameDecoder;

// Prints what each of NameDecoder's three calls gives for a few names.
public class Example {
    public static void main(String[] args) {
        show("java.lang.Runnable", NameDecoder.remapDescriptor("java.lang.Runnable"));
        show("[Ljava/lang/Runnable;", NameDecoder.remapDescriptor("[Ljava/lang/Runnable;"));
        // A null parameter array counts as no parameters, and the name run is found through the
        // Runnable interface that Thread implements.
        show("Thread.run()", NameDecoder.mapMethodName("run", Thread.class, null));
        show("String.charAt(int)",
                NameDecoder.mapMethodName("charAt", String.class, new Class[] {int.class}));
        show("ArrayList.modCount", NameDecoder.mapFieldName(ArrayList.class, "modCount"));
        // Thread has no entry of its own, so its name prints unchanged.
        show("java.lang.Thread", NameDecoder.remapDescriptor("java.lang.Thread"));
    }

    private static void show(String input, String result) {
        System.out.println(input + " -> " + result);
    }
}
