/*
 * Checks that Util.copyFile throws an IOException when the destination opens but refuses every
 * write. It copies a 100-byte temporary file onto the Linux device /dev/full, so the test needs a
 * host that has that device. The TemporaryFolder rule creates the source file and removes it after
 * the test.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertThrows;

import com.mivavo.learningenglish.common.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCopyOntoAFullDiskFails() throws IOException {
        File source = folder.newFile("a.db");
        Files.write(source.toPath(), new byte[100]);
        // /dev/full takes the file open but refuses every byte: the copy's last bytes are written
        // out only as it is closed
        assertThrows(IOException.class, () -> Util.copyFile(source, new File("/dev/full")));
    }
}
