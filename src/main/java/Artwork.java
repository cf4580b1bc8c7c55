/*
 * Exports the images packed in an .artwork file as PNGs and writes edited PNGs back into that
 * file. The constructor loads the whole file as little-endian ARGB ints. It takes each image's
 * size and byte position from an item table in the UIKit binary beside the file, chosen by that
 * binary's length and the artwork's name. extractItems and importItems then copy between these
 * ints and one PNG per item, and importItems rewrites the artwork file in place.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.Vector;
import javax.imageio.ImageIO;

public class Artwork {
  // UIKit binary length, version, then name, table offset and item count of each block,
  // as UIKitParser.printJavaCode reads them
  private static final Object[][] BLOCKS = {
      {2189124, "102", "Other", 1271548, 332},
      {2189124, "102", "Keyboard_Common", 1274212, 11},
      {2189124, "102", "Keyboard_StandardQWERTY", 1274300, 107},
      {2627996, "111", "Other", 1321664, 341},
      {2627996, "111", "Keyboard_Japanese", 1324392, 46},
      {2627996, "111", "Keyboard_Latin", 1324760, 102},
      {2627996, "111", "Keyboard_Common", 1325576, 26}};

  private File artworkFile;
  private byte[] fileContent;
  // the artwork file as little-endian ARGB ints; item positions are multiples of 256
  private IntBuffer intView;
  private int[] pixels;
  private Vector<ArtworkItem> artworkItems;

  public Artwork(File artworkFile) throws IOException {
    this.artworkFile = artworkFile;
    fileContent = Files.readAllBytes(artworkFile.toPath());
    // The int view shares fileContent's bytes, so anything later put into it changes the bytes
    // that importItems writes to disk.
    intView = ByteBuffer.wrap(fileContent).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
    pixels = new int[intView.limit()];
    // get leaves intView's position at its limit, which is why importItems rewinds before writing.
    intView.get(pixels);

    // on the phone the UIKit binary lies in the same folder as the artwork files
    File uikitFile = new File(artworkFile.getAbsoluteFile().getParentFile(), "UIKit");
    // An unreadable UIKit gives length 0, which matches no block.
    byte[] uikit = uikitFile.canRead() ? Files.readAllBytes(uikitFile.toPath()) : new byte[0];
    String name = artworkFile.getName().replaceFirst("\\.artwork$", "");
    for (Object[] block : BLOCKS) {
      if ((Integer) block[0] == uikit.length && block[2].equals(name)) {
        int offset = (Integer) block[3];
        int itemCount = (Integer) block[4];
        artworkItems = new Vector<ArtworkItem>(itemCount);
        for (int i = 0; i < itemCount; i++) {
          // Table entries are 8 bytes: an int at +0 and shorts at +4 and +6. Entry 11 of Other in
          // 1.0.2 lies at 1271548 + 88 and is saved as Other-ver102_11.png.
          int itemOffset = offset + i * 8;
          artworkItems.add(new ArtworkItem(UIKitParser.readShort(uikit, itemOffset + 4),
              UIKitParser.readShort(uikit, itemOffset + 6), UIKitParser.readInt(uikit, itemOffset),
              name + "-ver" + block[1] + "_" + i + ".png"));
        }
        return;
      }
    }
    System.out.println("No block " + name + " in a UIKit binary of firmware 1.0.2 or 1.1.1 at "
        + uikitFile.getAbsolutePath());
    Main.printUsage();
  }

  public void extractItems(File targetDir) throws IOException {
    for (ArtworkItem item : artworkItems) {
      BufferedImage image =
          new BufferedImage(item.getWidth(), item.getHeight(), BufferedImage.TYPE_INT_ARGB);
      // Dividing pos by 4 turns the byte position into an int index, and getMemWidth is the row
      // stride, so pixel (x, y) comes from pixels[pos / 4 + y * memWidth + x]. A 12x12 item with
      // stride 16 skips 4 padding ints per row.
      image.setRGB(0, 0, item.getWidth(), item.getHeight(), pixels, item.getPos() / 4,
          item.getMemWidth());
      ImageIO.write(image, "png", new File(targetDir, item.getFilename()));
    }
  }

  public void importItems(File targetDir) throws IOException {
    for (ArtworkItem item : artworkItems) {
      File png = new File(targetDir, item.getFilename());
      if (!png.exists()) {
        continue;
      }
      BufferedImage image = ImageIO.read(png);
      // A wrongly sized PNG is skipped, and its item keeps its old pixels, as does an item with no
      // PNG.
      if (image.getWidth() != item.getWidth() || image.getHeight() != item.getHeight()) {
        System.out.println("Left out " + png.getName() + ": not " + item.getWidth() + "x"
            + item.getHeight());
        continue;
      }
      image.getRGB(0, 0, item.getWidth(), item.getHeight(), pixels, item.getPos() / 4,
          item.getMemWidth());
    }
    // Without the rewind, put would start at the limit left by the constructor's get and overflow.
    intView.rewind();
    intView.put(pixels);
    Files.write(artworkFile.toPath(), fileContent);
  }
}
