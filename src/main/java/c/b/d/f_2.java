package c.b.d;

public class f_2 {
    // true when the text is a whole number (a transaction id)
    public static boolean f(String text) {
        return text.matches("[0-9]+");
    }
}
