// Stand-in for the phone's firmware files, which can't be had here. Run as
// java stubs/UIKitStandIn.java <folder> 102|111
// It writes into the folder a UIKit binary of that version's exact length, with an item table at
// each block's offset, and one <block>.artwork file for each block, whose pixel bytes follow from
// their place in the file.
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class UIKitStandIn {
  // version, UIKit length, then name, table offset and item count of each block
  private static final Object[][] VERSIONS = {
      {"102", 2189124, "Other", 1271548, 332, "Keyboard_Common", 1274212, 11,
          "Keyboard_StandardQWERTY", 1274300, 107},
      {"111", 2627996, "Other", 1321664, 341, "Keyboard_Japanese", 1324392, 46,
          "Keyboard_Latin", 1324760, 102, "Keyboard_Common", 1325576, 26}};

  public static void main(String[] args) throws IOException {
    for (Object[] version : VERSIONS) {
      if (!version[0].equals(args[1])) {
        continue;
      }
      ByteBuffer uikit = ByteBuffer.allocate((Integer) version[1]).order(ByteOrder.LITTLE_ENDIAN);
      for (int b = 2; b < version.length; b += 3) {
        int pos = 0;
        for (int i = 0; i < (Integer) version[b + 2]; i++) {
          int width = i % 3 == 0 ? 8 * (1 + i % 4) : 1 + i % 29;
          int height = 1 + i % 13;
          int entry = (Integer) version[b + 1] + i * 8;
          // byte 0 is 0x20, bytes 1-3 are the upper three bytes of the position
          uikit.putInt(entry, pos | 0x20);
          uikit.putShort(entry + 4, (short) width);
          uikit.putShort(entry + 6, (short) height);
          // rows are padded to a multiple of 8 pixels, items start at a multiple of 256
          pos += ((width + 7) / 8 * 8 * height * 4 + 255) / 256 * 256;
        }
        byte[] artwork = new byte[pos];
        for (int k = 0; k < pos; k++) {
          artwork[k] = (byte) (k * 7 + (k >> 8));
        }
        Files.write(new File(args[0], version[b] + ".artwork").toPath(), artwork);
      }
      Files.write(new File(args[0], "UIKit").toPath(), uikit.array());
    }
  }
}
