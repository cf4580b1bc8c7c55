/*
 * Checks Artwork through Main and UIKitParser against firmware folders that UIKitStandIn.main
 * writes into JUnit temporary folders. Tests export and compare PNG pixels, or edit PNGs and
 * import them again, against the raw little-endian ints of the artwork file. They locate item 11
 * of the 1.0.2 Other block through its UIKit table entry. Bad command lines run Main in a child
 * JVM so that its exit status can be checked.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArtworkTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Each call makes a new folder, so tests share no files; the version picks the UIKit length and
   * the set of blocks.
   */
  private File firmware(String version) throws IOException {
    File folder = tmp.newFolder();
    UIKitStandIn.main(new String[] {folder.getPath(), version});
    return folder;
  }

  // position of the stand-in's Other-ver102_11: 12x12, 16 pixels wide in memory
  private static int item11Pos(File firmware) throws IOException {
    ByteBuffer uikit = ByteBuffer.wrap(Files.readAllBytes(new File(firmware, "UIKit").toPath()));
    // The entry's low byte holds 0x20, not position bits, so masking it off leaves the byte
    // position, a multiple of 256.
    return uikit.order(ByteOrder.LITTLE_ENDIAN).getInt(1271548 + 11 * 8) & ~0xff;
  }

  @Test
  public void exportWritesEachItemAsPng() throws IOException {
    File firmware = firmware("102");
    File out = tmp.newFolder();
    File artwork = new File(firmware, "Other.artwork");
    Main.main(new String[] {artwork.getPath(), "export", out.getPath()});

    // The 1.0.2 Other block has 332 items, and each gets one PNG.
    assertEquals(332, out.list().length);
    ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(artwork.toPath()));
    bytes.order(ByteOrder.LITTLE_ENDIAN);
    int pos = item11Pos(firmware);
    BufferedImage image = ImageIO.read(new File(out, "Other-ver102_11.png"));
    assertEquals(12, image.getWidth());
    assertEquals(12, image.getHeight());
    for (int y = 0; y < 12; y++) {
      for (int x = 0; x < 12; x++) {
        // Pixel (x, y) sits y * 16 + x ints after the item start, because rows are padded to 16
        // pixels; for example, (3, 2) is at byte pos + 140.
        assertEquals(bytes.getInt(pos + (y * 16 + x) * 4), image.getRGB(x, y));
      }
    }
  }

  @Test
  public void importWritesPngsBack() throws IOException {
    File firmware = firmware("102");
    File out = tmp.newFolder();
    File artwork = new File(firmware, "Other.artwork");
    String[] args = {artwork.getPath(), "export", out.getPath()};
    Main.main(args);
    byte[] before = Files.readAllBytes(artwork.toPath());
    File png = new File(out, "Other-ver102_11.png");
    BufferedImage image = ImageIO.read(png);
    image.setRGB(3, 2, 0x12345678);
    ImageIO.write(image, "png", png);
    // a PNG of the wrong size is left out, an item without PNG stays as it is
    BufferedImage wrongSize = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    // Item 0 gets a 1x1 PNG, which does not fit its size, and item 1 loses its PNG, so import must
    // leave both items untouched.
    ImageIO.write(wrongSize, "png", new File(out, "Other-ver102_0.png"));
    assertTrue(new File(out, "Other-ver102_1.png").delete());
    // The same args are reused with only the command word changed.
    args[1] = "Import";
    Main.main(args);

    byte[] after = Files.readAllBytes(artwork.toPath());
    int changed = item11Pos(firmware) + (2 * 16 + 3) * 4;
    byte[] pixel = Arrays.copyOfRange(after, changed, changed + 4);
    // 0x12345678 is stored little-endian, so its bytes read 78 56 34 12 at pos + (2 * 16 + 3) * 4.
    assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, pixel);
    // Copying the four new bytes into after lets the whole-file comparison prove that no other
    // byte changed, including those of items 0 and 1 and of every item imported from an unedited
    // PNG.
    System.arraycopy(before, changed, after, changed, 4);
    assertArrayEquals(before, after);
  }

  @Test
  public void badArgumentsPrintUsageAndExit1() throws Exception {
    File firmware = firmware("102");
    File other = new File(firmware, "Other.artwork");
    String dir = tmp.getRoot().getPath();
    // the last artwork file, UIKit, is readable but names no block
    String[][] cases = {{other + "", "export"}, {firmware + "/Missing.artwork", "export", dir},
        {other + "", "export", dir + "/missing"}, {other + "", "list", dir},
        {firmware + "/UIKit", "export", dir}};
    File log = tmp.newFile();
    for (String[] args : cases) {
      // Each case runs in a fresh JVM with this JVM's java binary and class path, since the exit
      // status can only be read from outside. Stderr is merged into log, which each start
      // overwrites.
      List<String> command = new ArrayList<String>(Arrays.asList(
          System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "Main"));
      command.addAll(Arrays.asList(args));
      Process main = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
      assertEquals(Arrays.toString(args), 1, main.waitFor());
      assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Usage: java -jar artwork.jar"));
    }
  }

  @Test
  public void parserPrintsInitMethods() throws Exception {
    String uikit = new File(firmware("111"), "UIKit").getPath();
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Autoflush and the finally block keep the captured text complete and restore System.out even
    // if the parser throws.
    System.setOut(new PrintStream(printed, true));
    try {
      UIKitParser.main(new String[] {uikit});
      UIKitParser.main(new String[] {uikit + ".missing"});
    } finally {
      System.setOut(stdout);
    }
    String output = printed.toString();
    assertTrue(output.contains("  private void initKeyboard_Latin_ver111() {\n"
        + "    artworkItems = new Vector<ArtworkItem>(102);\n"));
    // In the 1.1.1 table, Other item 1 is 2x2, stored after the 8x1 item 0, whose 32 bytes round
    // up to 256. Its entry holds 0x120, and the expected text shows 0x100 without the tag byte.
    assertTrue(output.contains(
        "    artworkItems.add(new ArtworkItem(2, 2, 0x100, \"Other-ver111_1.png\"));\n"));
    // The second run, on a missing path, must end the output with File not found.
    assertTrue(output.endsWith("File not found\n"));
  }
}
