/*
 * Reads an access file and turns each line that begins with "allow from" into an IPInfo used for
 * address checks. A plain address becomes a prefix-only entry. An address with "/mask" is split
 * into four octets and a mask array in which each partial octet is inverted, while the octets
 * whose mask is 255 form the prefix string. splitIP serves both this parsing and callers that
 * split an address before matching.
 */
package Helper.IP;

import Helper.io.FileX;
import Helper.logging.LogEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IPAccessFile extends FileX
{
   private static final long serialVersionUID = 5765727587284036667L;
   private static final String ALLOW_FROM = "allow from";



   /**
    * Creates a new instance of {@link IPAccessFile} by converting the file to a path.
    */
   public IPAccessFile( final File file )
   {
      super(file.getAbsolutePath());
   }



   /**
    * Creates a new instance of {@link IPAccessFile}
    * @see java.io.File#File(String)
    */
   public IPAccessFile( final String filename )
   {
      super(filename);
   }



   /**
    * Creates a new instance of {@link IPAccessFile}
    * @see java.io.File#File(File, String)
    */
   public IPAccessFile( final File parent, final String child )
   {
      super(parent, child);
   }



   /**
    * Creates a new instance of {@link IPAccessFile}
    * @see java.io.File#File(String, String)
    */
   public IPAccessFile( final String parent, final String child )
   {
      super(parent, child);
   }



   /**
    * Parses the file and returns all ips and ip masks
    * @return The ips and ip masks
    * @throws Exception on some file reading or parsing error
    */
   public IPInfo[] parse() throws Exception
   {
      LogEx.info("    Reading allowed IPs from: " + getAbsolutePath());
      // Splits on CRLF, CR or LF alike, so line endings from any platform parse the same. Lines
      // not starting with the keyword are skipped.
      final String[] lines = read().split("(\r\n|\r|\n)");
      final List< IPInfo > ips = new ArrayList<IPInfo>(lines.length);
      String line, adr, mask, sa;
      int pos, keep;
      int[] masks, parts;
      StringBuilder shortAdr;
      for (final String element : lines)
      {
         line = element.trim();
         if (line.startsWith(ALLOW_FROM))
         {
            adr = line.substring(ALLOW_FROM.length()).trim();
            pos = adr.indexOf('/');
            if (pos == -1)
            {
               // Without a mask the text is kept as a prefix, so "allow from 192.168" admits every
               // address whose first two octets are 192 and 168.
               ips.add(new IPInfo(adr));
               LogEx.info("      " + adr);
            }
            else
            {
               try
               {
                  mask = adr.substring(pos + 1, adr.length());
                  adr = adr.substring(0, pos);
                  masks = IPAccessFile.splitIP(mask);
                  parts = IPAccessFile.splitIP(adr);
                  keep = 0;
                  // Octets with mask 255 are counted for the prefix. Any other mask octet is
                  // inverted to mark the bits that may differ, so 240 becomes 15 and 0 becomes
                  // 255.
                  for (int j = 0; j < 4; j++)
                  {
                     if (masks[j] == 255)
                     {
                        keep++;
                     }
                     else
                     {
                        masks[j] = (~masks[j]) & 255;
                     }
                  }
                  shortAdr = new StringBuilder();
                  for (int j = 0; j < keep; j++)
                  {
                     shortAdr.append(parts[j]).append(".");
                  }
                  sa = keep > 0 ? shortAdr.substring(0, shortAdr.length() - 1) : "";
                  ips.add(new IPInfo(sa, parts, masks));
                  LogEx.info(new StringBuilder("      ").append(sa).append(" (").
                        append(parts[0]).append(".").
                        append(parts[1]).append(".").
                        append(parts[2]).append(".").
                        append(parts[3]).append("/").
                        append(masks[0]).append(".").
                        append(masks[1]).append(".").
                        append(masks[2]).append(".").
                        append(masks[3]).append(")").toString());
               }
               catch (final Exception ex)
               {
                  // A failure while parsing a masked line, such as a non-numeric octet, aborts the
                  // whole file, with the cause attached.
                  throw new Exception("!!! Address with subnet mask could not be parsed !!!", ex);
               }
            }
         }
      }
      return ips.toArray(new IPInfo[ips.size()]);
   }



   public static int[] splitIP( final String ip )
   {
      // Parts are parsed in order into a four-slot array, so "10.0" gives 10, 0, 0, 0. A
      // non-numeric part, as in an IPv6 address, throws NumberFormatException.
      final int[] result = new int[4];
      final String[] parts = ip.split("[.]");
      for (int i = 0; i < parts.length; i++)
      {
         result[i] = Integer.parseInt(parts[i]);
      }
      return result;
   }


}
