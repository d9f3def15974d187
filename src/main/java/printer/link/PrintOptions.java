package printer.link;

/**
 * PrinterService creates one in its constructor and sets no option on it.
 */
public class PrintOptions {
}
