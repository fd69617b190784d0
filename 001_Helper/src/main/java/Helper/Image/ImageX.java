/*
 * Wraps an image file or an in-memory picture, decoding pixels and JPEG metadata only when they
 * are first needed. image fills the size fields, either by a quick size probe when fastInfo is set
 * or by a full ImageIO decode, and the size getters and resizing build on it. metadata loads the
 * EXIF and IPTC directories once, using empty directories for non-JPEG files or unreadable
 * metadata. Each tag getter calls it first. The text getters merge several tags through concat,
 * and the date getter tries tags in a fixed order. getImageFiles and getScaledInstance are
 * standalone helpers.
 */
package Helper.Image;

import Helper.Closer;
import Helper.HTMLUtils;
import Helper.io.FileX;
import Helper.logging.LogEx;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifDirectory;
import com.drew.metadata.iptc.IptcDirectory;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

public class ImageX
{
   /**
    * Lower-case extensions whose files get metadata read. canMetadataBeRead lowercases the
    * extension before the lookup, so "JPG" also counts.
    */
   private static final Set< String > JPG_EXTS = createJPEGExts();
   private File                       file;
   private BufferedImage              image;
   /**
    * -1 marks the size as unknown. image() sets both fields together, or resets both to -1 when no
    * reader can decode the file.
    */
   private int                        width        = -1;
   private int                        height       = -1;
   /**
    * When true, the first size query reads only the header through ImageInfo and leaves the pixels
    * undecoded until a later image() call.
    */
   private boolean                    fastInfo;
   /**
    * Set once metadata() has run, so later calls return at once.
    */
   private boolean                    isMetadataLoaded = false;
   private Directory                  exifDirectory    = null;
   private Directory                  iptcDirectory    = null;



   /**
    * Walks the directory tree depth-first and collects every file whose type is one of ImageIO's
    * reader format names. A null, missing or non-directory argument gives an empty list.
    */
   public static List< FileX > getImageFiles( final File dir )
   {
      final List< FileX > imageFiles = new ArrayList< FileX >();
      if ((dir != null) && dir.exists() && dir.isDirectory())
      {
         final List< String > endings = Arrays.asList(ImageIO.getReaderFormatNames());

         FileX f;
         for (final String filename : dir.list())
         {
            f = new FileX(dir, filename);
            if (f.exists())
            {
               if (f.isDirectory())
               {
                  imageFiles.addAll(getImageFiles(f));
               }
               else if (endings.contains(f.getType()))
               {
                  imageFiles.add(f);
               }
            }
         }
         return imageFiles;
      }
      return imageFiles;
   }



   /**
    * Creates a new instance of {@link ImageX}. The returned image is only
    * read when one of the methods which need the image is called.
    * @param file The file from which the image will be read upon the first
    *        image access
    */
   public ImageX( final File file, final boolean fastInfo )
   {
      super();
      this.file = file;
      this.fastInfo = fastInfo;
   }



   /**
    * Creates a new instance of {@link ImageX}
    * @param image The image of this instance
    */
   public ImageX( final BufferedImage image )
   {
      super();
      this.image = image;
      this.width = image.getWidth();
      this.height = image.getHeight();
   }



   public synchronized int getWidth() throws IOException
   {
      if (this.width == -1)
      {
         // Loading the image, or only its size on the fast path, fills width and height.
         this.image();
      }
      return this.width;
   }



   public synchronized int getHeight() throws IOException
   {
      // Width and height are set together in every branch of image(), so checking width also tells
      // whether the height is known.
      if (this.width == -1)
      {
         this.image();
      }
      return this.height;
   }



   public void saveAs( final String type, final File file ) throws IOException
   {
      ImageIO.write(image(), type, file);
   }



   public ImageX createResizedImage( final int dstW ) throws IOException
   {
      // The height is scaled by the same factor as the width to keep the aspect ratio. For
      // example, 800x600 resized to 200 gives scale 0.25 and height 150, with the fraction
      // dropped.
      final double scaleX = (double)dstW / getWidth();
      final int dstH = (int)(getHeight() * scaleX);
      return new ImageX(ImageX.getScaledInstance(image(), dstW, dstH));
   }



   public boolean canMetadataBeRead()
   {
      // Decided by the file's extension only, not by its content.
      return JPG_EXTS.contains(FileX.getType(this.file.getAbsolutePath()).toLowerCase(Locale.getDefault()));
   }



   public String getMetadataTitle()
   {
      final String[] title = new String[2];
      // concat joins the values that are present with line breaks, and replaceReturnsBy then turns
      // those breaks into spaces, giving one line.
      title[0] = getExifUTF16String(ExifDirectory.TAG_WIN_TITLE);
      title[1] = getIptcString(IptcDirectory.TAG_HEADLINE);
      return HTMLUtils.replaceReturnsBy(ImageX.concat(title), " ");
   }



   public String getMetadataComment()
   {
      final String[] comment = new String[6];
      comment[0] = getExifUTF16String(ExifDirectory.TAG_WIN_SUBJECT); // Subject is interpreted as comment
      comment[1] = getExifUTF16String(ExifDirectory.TAG_WIN_COMMENT);
      comment[2] = getExifString(ExifDirectory.TAG_IMAGE_DESCRIPTION);
      comment[3] = getExifUTF16String(ExifDirectory.TAG_USER_COMMENT);
      comment[4] = getIptcString(IptcDirectory.TAG_CAPTION);
      comment[5] = getIptcString(IptcDirectory.TAG_SPECIAL_INSTRUCTIONS);
      return ImageX.concat(comment);
   }



   public String getMetadataDescriptors()
   {
      final String[] descriptors = new String[4];
      descriptors[0] = getExifUTF16String(ExifDirectory.TAG_WIN_KEYWORDS);
      descriptors[1] = getIptcString(IptcDirectory.TAG_KEYWORDS);
      descriptors[2] = getIptcString(IptcDirectory.TAG_CATEGORY);
      descriptors[3] = getIptcString(IptcDirectory.TAG_SUPPLEMENTAL_CATEGORIES);
      return ImageX.concat(descriptors);
   }



   public String getMetadataAuthor()
   {
      // concat skips the slots left null.
      final String[] author = new String[6];
      author[0] = getExifUTF16String(ExifDirectory.TAG_WIN_AUTHOR);
      author[1] = getExifString(ExifDirectory.TAG_ARTIST);
      author[2] = getIptcString(IptcDirectory.TAG_WRITER);
      return HTMLUtils.replaceReturnsBy(ImageX.concat(author), " ");
   }



   public String getMetadataSource()
   {
      final String[] source = new String[1];
      source[0] = getIptcString(IptcDirectory.TAG_SOURCE);
      return HTMLUtils.replaceReturnsBy(ImageX.concat(source), " ");
   }



   public String getMetadataCopyright()
   {
      final String[] copyright = new String[3];
      copyright[0] = getExifString(ExifDirectory.TAG_COPYRIGHT);
      copyright[1] = getIptcString(IptcDirectory.TAG_CREDIT);
      copyright[2] = getIptcString(IptcDirectory.TAG_COPYRIGHT_NOTICE);
      return HTMLUtils.replaceReturnsBy(ImageX.concat(copyright), " ");
   }



   /**
    * Tries the EXIF modification, original and digitized times, then the IPTC creation date. It
    * returns the first one that is present and positive, or null.
    */
   public Date getMetadataCreationDate()
   {
      Date accruement = getExifDate(ExifDirectory.TAG_DATETIME);
      if (accruement != null)
      {
         return accruement;
      }
      accruement = getExifDate(ExifDirectory.TAG_DATETIME_ORIGINAL);
      if (accruement != null)
      {
         return accruement;
      }
      accruement = getExifDate(ExifDirectory.TAG_DATETIME_DIGITIZED);
      if (accruement != null)
      {
         return accruement;
      }
      return getIptcDate(IptcDirectory.TAG_DATE_CREATED);
   }



   public String getExifString( final int key )
   {
      // metadata() runs first so the directory fields are set before use.
      metadata();
      return this.exifDirectory.getString(key);
   }



   public String getExifUTF16String( final int key )
   {
      metadata();
      return this.readUTF16LEString(this.exifDirectory, key);
   }



   public String getIptcString( final int key )
   {
      metadata();
      return this.iptcDirectory.getString(key);
   }



   public String getIptcUTF16String( final int key )
   {
      metadata();
      return this.readUTF16LEString(this.iptcDirectory, key);
   }



   public Date getExifDate( final int key )
   {
      metadata();
      try
      {
         if (!this.exifDirectory.containsTag(key))
         {
            return null;
         }
         final Date date = this.exifDirectory.getDate(key);
         // A date at or before the epoch counts as missing, as does a tag whose value cannot be
         // read as a date.
         return date.getTime() > 0 ? date : null;
      }
      catch (final MetadataException ex)
      {
         return null;
      }
   }



   public Date getIptcDate( final int key )
   {
      metadata();
      try
      {
         if (!this.iptcDirectory.containsTag(key))
         {
            return null;
         }
         final Date date = this.iptcDirectory.getDate(key);
         return date.getTime() > 0 ? date : null;
      }
      catch (final MetadataException ex)
      {
         return null;
      }
   }



   /**
    * Decodes a tag's raw bytes as UTF-16 little endian and trims the result, which also drops NUL
    * characters at either end. A missing byte array or an unreadable tag gives null.
    */
   protected String readUTF16LEString( final Directory dir, final int key )
   {
      try
      {
         final byte[] array = dir.getByteArray(key);
         if (array == null)
         {
            return null;
         }
         return new String(array, "UTF-16LE").trim();
      }
      catch (final UnsupportedEncodingException ex)
      {
         return null;
      }
      catch (final MetadataException ex)
      {
         return null;
      }
   }



   protected synchronized BufferedImage image() throws IOException
   {
      if (this.image == null)
      {
         // the fast way reads the size only, so it is taken while the size is unknown
         if (fastInfo && (this.width == -1))
         {
            FileInputStream in = null;
            try
            {
               ImageInfo ii = new ImageInfo();
               in = new FileInputStream(this.file);
               ii.setInput(in);
               // If the probe recognizes the format, only the size is stored and null is returned,
               // so image stays unset and a later call decodes it. Otherwise the code falls
               // through to the full decode.
               if (ii.check())
               {
                  this.width = ii.getWidth();
                  this.height = ii.getHeight();
   
                  return null;
               }
            }
            finally
            {
               // Runs in finally so the stream is released whether or not the probe succeeds.
               Closer.close(in, true);
            }
         }
         
         // slow version
         this.image = ImageIO.read(this.file);
         // ImageIO.read returns null when no registered reader handles the file, and both sizes
         // then go back to -1.
         if (this.image == null)
         {
            this.width = -1;
            this.height = -1;
         }
         else
         {
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
         }
      }
      return this.image;
   }



   protected synchronized void metadata()
   {
      if (this.isMetadataLoaded)
      {
         return;
      }

      try
      {
         final boolean canBeRead = canMetadataBeRead();
         if (canBeRead)
         {
            final Metadata metadata = JpegMetadataReader.readMetadata(this.file);
            this.exifDirectory = metadata.getDirectory(ExifDirectory.class);
            this.iptcDirectory = metadata.getDirectory(IptcDirectory.class);
         }
         else
         // => set empty dirs as markers
         {
            this.exifDirectory = new ExifDirectory();
            this.iptcDirectory = new IptcDirectory();
         }
      }
      catch (final JpegProcessingException ex)
      {
         LogEx.severe(ex);
         // unreadable metadata counts as none
         this.exifDirectory = new ExifDirectory();
         this.iptcDirectory = new IptcDirectory();
      }

      // Set after both the success path and the JPEG-error path, so a failed read is not retried.
      this.isMetadataLoaded = true;
   }



   private static Set< String > createJPEGExts()
   {
      final Set< String > exts = new HashSet<String>(2);
      Collections.addAll(exts, new String[] { "jpg", "jpeg" });
      return exts;
   }



   /**
    * Shrinks in halving steps, each drawn with bicubic interpolation, until the exact target size
    * is reached. For example, 800x600 to 200x150 passes through 400x300. A side that halving would
    * take below its target snaps to the target, so enlarging, such as 100x100 to 300x300, takes a
    * single step. Opaque sources use RGB, others ARGB to keep transparency.
    */
   public static BufferedImage getScaledInstance( final BufferedImage img, final int targetWidth, final int targetHeight )
   {
      final int type = img.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
      BufferedImage ret = img;
      int w = img.getWidth();
      int h = img.getHeight();
      BufferedImage tmp;
      Graphics2D g2;
      do
      {
         w /= 2;
         if (w < targetWidth)
         {
            w = targetWidth;
         }
         h /= 2;
         if (h < targetHeight)
         {
            h = targetHeight;
         }
         tmp = new BufferedImage(w, h, type);
         g2 = tmp.createGraphics();
         g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         g2.drawImage(ret, 0, 0, w, h, null);
         g2.dispose();
         ret = tmp;
      }
      while ((w != targetWidth) || (h != targetHeight));
      return ret;
   }



   /**
    * Joins, with line breaks, the strings that HTMLUtils.noEmptyString does not map to null, and
    * passes the joined text through noEmptyString as well.
    */
   private static String concat( final String... strings )
   {
      final StringBuilder buffer = new StringBuilder();
      for (final String str : strings)
      {
         if (HTMLUtils.noEmptyString(str) != null)
         {
            if (buffer.length() > 0)
            {
               buffer.append('\n');
            }
            buffer.append(str);
         }
      }
      return HTMLUtils.noEmptyString(buffer.toString());
   }


}
