/*
 * Command-line entry point that checks its three arguments, loads the artwork file into an
 * Artwork, and then exports its items to, or imports them from, the target directory as the second
 * argument selects.
 */
import java.io.File;
import java.io.IOException;

public class Main {

  public static void printUsage() {
    System.out.println("Usage: java -jar artwork.jar artworkFile export|import targetDir");
    System.out.println("Note: Code is extending iPhoneShop codes from google.com");
    System.exit(1);
  }

  public static void main(String[] args) throws IOException {
    File fArtworkFile = null;
    String opt = null;
    File targetDir = null;
    // printUsage ends the process, so the args reads below only run when at least three arguments
    // were given.
    if (args.length < 3) {
      printUsage();
    }
    fArtworkFile = new File(args[0]);
    // The option is upper-cased, so any casing of words starting with exp or imp is accepted.
    opt = args[1].toUpperCase();
    targetDir = new File(args[2]);

    if (!fArtworkFile.canRead()) {
      System.out
          .println("Unable to read artwork file " + fArtworkFile.getAbsolutePath());
      printUsage();
    }
    if (!targetDir.exists() || !targetDir.canWrite()) {
      System.out.println("Unable to write to targetDir " + targetDir.getAbsolutePath());
      printUsage();
    }
    Artwork artwork = new Artwork(fArtworkFile);
    if (opt.startsWith("EXP")) {
      artwork.extractItems(targetDir);
    } else if (opt.startsWith("IMP")) {
      artwork.importItems(targetDir);
    } else {
      printUsage();
    }
  }

}
