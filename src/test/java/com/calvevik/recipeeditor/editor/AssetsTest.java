/*
 * Checks that Assets.main reads drawable references, one per line, from dd.txt in the working
 * folder. Each must be printed as an array item, with a blank line at the end.
 */
package com.calvevik.recipeeditor.editor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class AssetsTest {

    @Test
    public void mainTurnsDrawableNamesIntoArrayItems() throws Exception {
        File names = new File("dd.txt");
        Files.write(names.toPath(), "R.drawable.cell\nR.drawable.a_57\n".getBytes());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Assets.main(new String[0]);
        } finally {
            // Restored in finally, so a failing main neither keeps stdout captured nor leaves
            // dd.txt behind.
            System.setOut(out);
            names.delete();
        }
        assertEquals("<item>@drawable/cell</item>\n<item>@drawable/a_57</item>\n\n",
                printed.toString().replace(System.lineSeparator(), "\n"));
    }
}
