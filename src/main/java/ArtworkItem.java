public class ArtworkItem {
  private int width;
  private int memWidth;
  private int height;
  private int pos;
  private String filename;

  public ArtworkItem(int width, int height, int pos, String filename) {
    this.width = width;
    // the width in memory is padded up to a multiple of 8 pixels,
    // e.g. item with width 15 and height 15 needs 16*15*4 Byte 
    memWidth = width;
    // Widths already a multiple of 8 stay as they are, so 16 stays 16 and is not raised to 24.
    if (memWidth%8 != 0) {
      memWidth += 8-(memWidth%8);
    }
    this.height = height;
    this.pos = pos;
    this.filename = filename;
  }

  public int getWidth() {return width;}
  public int getMemWidth() {return memWidth;}
  public int getHeight() {return height;}
  public int getPos() {return pos;}
  public String getFilename() {return filename;}
}
