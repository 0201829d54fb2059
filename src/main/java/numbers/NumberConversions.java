package numbers;

/** Conversions of numbers read as text, such as EXIF tag values. */
public final class NumberConversions {
    private NumberConversions() {
    }

    /**
     * Parses a decimal ("2.8") or a rational ("1/60") value; null when the text is null or not a
     * number, or when a rational has a zero denominator.
     */
    public static Double parseDouble(String value) {
        if (value == null) {
            return null;
        }
        try {
            int slash = value.indexOf('/');
            if (slash < 0) {
                return Double.parseDouble(value.trim());
            }
            double numerator = Double.parseDouble(value.substring(0, slash).trim());
            double denominator = Double.parseDouble(value.substring(slash + 1).trim());
            return denominator == 0 ? null : numerator / denominator;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The value as a Double; null stays null. */
    public static Double fromFloat(Float value) {
        return value == null ? null : Double.valueOf(value.doubleValue());
    }

    /** The value as a Double; null stays null. */
    public static Double fromInteger(Integer value) {
        return value == null ? null : Double.valueOf(value.doubleValue());
    }
}
