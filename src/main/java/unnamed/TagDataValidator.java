/*
 * Checks only the field layout of decrypted tag text and never looks at the values of the middle
 * fields.
 */
package unnamed;

/**
 * Decoded tag data is valid when it has five fields separated by '-', the first and the last
 * made of digits, such as "1-bolgheri-cmgratta-2017-58".
 */
public final class TagDataValidator {
    private final String data;

    public TagDataValidator(String data) {
        this.data = data;
    }

    public boolean isValid() {
        // The limit of -1 keeps trailing empty fields, so "1-a-b-c-" has five fields and fails on
        // the empty last one; a null data throws NullPointerException.
        String[] fields = data.split("-", -1);
        return fields.length == 5 && fields[0].matches("\\d+") && fields[4].matches("\\d+");
    }
}
