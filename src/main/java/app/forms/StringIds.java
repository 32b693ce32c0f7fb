/*
 * Resource ids of the error messages validateEntries sets on blank required fields and address
 * groups.
 */
package app.forms;

public final class StringIds {
    public static final int requiredMessage;

    public static final int addressRequiredMessage;

    static {
        requiredMessage = 2131820780;
        addressRequiredMessage = 2131820781;
    }
}
