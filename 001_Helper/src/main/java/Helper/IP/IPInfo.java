/*
 * Holds one allowed entry: a prefix string matched on whole octets, plus optional octet and
 * inverted-mask arrays for checking the octets whose mask is not 255.
 */
package Helper.IP;

import Helper.logging.LogEx;

public class IPInfo
{
   private String             ip;
   private int[]              parts;
   private int[]              masks;



   /**
    * Creates a new instance of {@link IPInfo}
    */
   public IPInfo( final String ip )
   {
      this(ip, null, null);
   }



   /**
    * Creates a new instance of {@link IPInfo}
    */
   public IPInfo( final String ip, final int[] parts, final int[] masks )
   {
      super();
      this.ip = ip;
      // The arrays are cloned, so later changes by the caller do not alter this entry.
      this.parts = (parts == null) ? null : parts.clone();
      this.masks = (masks == null) ? null : masks.clone();
   }



   public boolean hasMask()
   {
      return this.masks != null;
   }



   public boolean isAllowed( final String address, final int... ips )
   {
      if (matchesPrefix(address, this.ip))
      {
         if (hasMask())
         {
            int res;
            int j = 0;
            for (; j < 4; j++)
            {
               // A stored mask of 255 needs no bit test, since such octets are either covered by
               // the prefix or fully free.
               if (this.masks[j] != 255)
               {
                  // res is 255 only when every bit outside the inverted mask agrees. For stored
                  // part 0 and mask 15, octet 5 passes, but 17 gives 239 and fails.
                  res = (~(this.parts[j] ^ ips[j])) | this.masks[j];
                  res &= 255;
                  if (res != 255)
                  {
                     break;
                  }
               }
            }
            if (j == 4)
            {
               LogEx.fine("    " + address + " accepted by masked " + this.ip);
               return true;
            }
            return false;
         }
         LogEx.fine("    " + address + " accepted by " + this.ip);
         return true;
      }
      return false;
   }



   private static boolean matchesPrefix( final String address, final String prefix )
   {
      if (!address.startsWith(prefix))
      {
         return false;
      }
      return (prefix.length() == 0) || (address.length() == prefix.length()) || prefix.endsWith(".")
            || (address.charAt(prefix.length()) == '.');
   }


}
