/*
 * Reads a whole binary file into memory and prints Java source for init methods that fill a Vector
 * of ArtworkItem from item tables at fixed offsets, choosing the set of tables by the exact file
 * length. Each table entry is 8 bytes: a position word followed by width and height as
 * little-endian shorts. The printed lines build one ArtworkItem per entry, with a generated PNG
 * filename made from the block name, version and index.
 */
import java.io.File;
import java.io.FileInputStream;

public class UIKitParser {
  byte[] fileContent = null;

  public UIKitParser(File f) throws Exception {
    // The buffer is sized from the file length cast to int, and a single read call fills it; the
    // count it returns is printed below.
    fileContent = new byte[(int)f.length()];
    FileInputStream in = new FileInputStream(f);
    int read = in.read(fileContent);
    in.close();
    System.out.println("read: "+read);
    printJavaCode(fileContent);
  }

  private void printJavaCode(byte[] fileContent2) {
    String name;
    String version;
    int offset;
    int itemCount;
    
    System.out.println("fileContent.length: "+fileContent2.length);    
    // Only two exact file lengths are recognised; for any other length only the length line is
    // printed.
    if (fileContent2.length == 2189124) {
      version = "102";
      name = "Other";
      offset = 1271548;
      itemCount = 332;
      printBlockJavaCode(name, version, offset, itemCount, fileContent2);

      // keyboard codes
      name = "Keyboard_Common";
      offset = 1274212;
      itemCount = 11;
      printBlockJavaCode(name, version, offset, itemCount, fileContent2);

      name = "Keyboard_StandardQWERTY";
      offset = 1274300;
      itemCount = 107;
      printBlockJavaCode(name, version, offset, itemCount, fileContent2);
    } else if (fileContent2.length == 2627996) {
      version = "111";
      name = "Other";
      offset = 1321664;
      itemCount = 341;
      printBlockJavaCode(name, version, offset, itemCount, fileContent2);

      // keyboard codes
      name = "Keyboard_Japanese";
      offset = 1324392;
      itemCount = 46;
      printBlockJavaCode(name, version, offset, itemCount, fileContent2);

      name = "Keyboard_Latin";
      offset = 1324760;
      itemCount = 102;
      printBlockJavaCode(name, version, offset, itemCount, fileContent2);

      name = "Keyboard_Common";
      offset = 1325576;
      itemCount = 26;
      printBlockJavaCode(name, version, offset, itemCount, fileContent2);
      
    }
  }

  private void printBlockJavaCode(String name, String version, int offset, int itemCount, byte[] fileContent2) {
    System.out.println("  private void init"+name+"_ver"+version+"() {");
    System.out.println("    artworkItems = new Vector<ArtworkItem>("+itemCount+");");
      // Example: with offset 1271548 and i = 2 the entry starts at 1271564, the position is read
      // there, the width at 1271568 and the height at 1271570.
      for (int i = 0; i < itemCount; i++) {
        // each item entry is 8 bytes: position, width, height
        int itemOffset = offset+i*8;
        int width = readShort(fileContent2, itemOffset+4);
        int height = readShort(fileContent2, itemOffset+6);
        int pos = readInt(fileContent2, itemOffset);
        // The position is printed as a 0x hex literal so the output compiles as Java; item 0 of
        // the first block is named Other-ver102_0.png.
        System.out.println("    artworkItems.add(new ArtworkItem("+width+", "+height+", 0x"+Integer.toHexString(pos)+", \""+name+"-ver"+version+"_"+i+".png\"));");
      }
      System.out.println("  }");
  }

  private void analyse(byte[] fileContent2) {
    int start = 1325576;
    // Dumps 500 consecutive 8-byte entries from a fixed start, for inspecting where a table ends.
    for (int i = 0; i < 500; i++) {
      printParams(fileContent2, start, i);
    }
  }

  private void printParams(byte[] fileContent2, int start, int i) {
    int offset;
    offset = start+i*8;
    // Each line shows the 1-based entry number, its hex offset, the hex position, then width x
    // height.
    System.out.print((i+1)+" ");
    System.out.print(Integer.toHexString(offset));
    System.out.print(" "+Integer.toHexString(readInt(fileContent2, offset)));
    System.out.print(" "+readShort(fileContent2, offset+4));
    System.out.println(" x "+readShort(fileContent2, offset+6));
  }

  // the lowest byte at offset is left out, the value is built from the next three bytes
  static int readInt(byte[] input, int offset) {
    // Bytes offset+1 to offset+3 land in bits 8 to 31, so the result is always a multiple of 256;
    // bytes ?? 10 02 00 give 0x21000.
    int result = 0, mask = 0xff;
    result += (input[offset+1] & mask) << 8;
    result += (input[offset+2] & mask) << 16;
    result += (input[offset+3] & mask) << 24;
    return result;
  }

  static int readShort(byte[] input, int offset) {
    int result = 0, mask = 0xff;
    // Little-endian, and masking with 0xff stops bytes of 0x80 and above from sign-extending;
    // bytes 0F 00 give 15.
    result += input[offset] & mask;
    result += (input[offset+1] & mask) << 8;
    return result;
  }

  public static void main(String[] args) throws Exception {
    // The file path is taken from the first argument.
    File f = new File(args[0]);
    if (f.exists()) {
      new UIKitParser(f);
    } else {
      System.out.println("File not found");
    }
  }
}
