/*
 * Holds one public string constant, DATA, whose value is "data".
 */
package app.data;

public class DataConstants {

    public static final String DATA = "data";

}
