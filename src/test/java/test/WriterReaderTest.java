/*
 * Runs Writer and then Reader as programs. Writer must leave a non-empty Writer.FILE, and Reader's
 * output, captured by swapping System.out, must show the stored chat message's fields in text
 * form.
 */
package test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriterReaderTest {

    @Test
    public void writerStoresAChatMessageThatReaderParses() throws Exception {
        // Deleting the file first stops a file left by an earlier run from passing the length
        // check.
        new File(Writer.FILE).delete();
        Writer.main(new String[0]);
        assertTrue(new File(Writer.FILE).length() > 0);

        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Reader.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps a failing Reader from leaving later output
            // going into the buffer.
            System.setOut(stdout);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("message: \"hello\""));
        assertTrue(text, text.contains("country_code: \"us\"") && text.contains("phone_number: \"12345\""));
        assertTrue(text, text.contains("to {"));
        assertTrue(text, text.contains("mediaType=0"));
    }
}
