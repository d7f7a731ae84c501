/*
 * Plain holder for one message: its text, a name and a time string, each with a getter and a
 * setter. None of the methods in DatabaseHelper build it.
 */
package the.softcodes.whatsdeletepro.DatabaseHelper;

public class GetterSetter {
    String text;
    String finalName;
    String time;

    /**
     * The argument order is text, name, time; swapping the first two compiles but stores each
     * value in the wrong field.
     */
    public GetterSetter(String text, String finalName, String time) {
        this.text = text;
        this.finalName = finalName;
        this.time = time;
    }

    public String getFinal_Name() {
        return finalName;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public void setFinal_Name(String finalName) {
        this.finalName = finalName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
