package Helper.IP;

import Helper.logging.LogEx;

public class IPAccess
{
   private IPInfo[]           allowedIPs;



   /**
    * Creates a new instance of {@link IPAccess} with the allowed ips stored in the file
    * @param fileName The file with the ips to check the clients
    * @return The instance which allows the ips from the file to access
    * @throws Exception something goes wrong
    */
   public static IPAccess createFromFile( final String fileName ) throws Exception
   {
      return new IPAccess(new IPAccessFile(fileName).parse());
   }



   /**
    * Creates a new instance of {@link IPAccess}
    */
   public IPAccess( final IPInfo... allowedIPs )
   {
      super();
      this.allowedIPs = allowedIPs.clone();
   }



   /*****************
    * Other methods *
    *****************/

   public boolean isAllowed( final String address )
   {
      final int[] ips;
      try
      {
         ips = IPAccessFile.splitIP(address);
      }
      catch (final NumberFormatException ex)
      {
         // not a dotted IPv4 address, e.g. IPv6
         LogEx.fine("    " + address + " rejected");
         return false;
      }
      for (final IPInfo element : this.allowedIPs)
      {
         if (element.isAllowed(address, ips))
         {
            return true;
         }
      }
      LogEx.fine("    " + address + " rejected");
      return false;
   }


}
