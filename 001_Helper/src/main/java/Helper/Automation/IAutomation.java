package Helper.Automation;

public interface IAutomation
{

   /**
    * Activates, that is launches, this automation
    */
   void activate();



   /**
    * Deactivates, that is stops, this automation
    */
   void deactivate();



   /**
    * Shuts down this automation. After it has been shutdown, this automation
    * can NOT be reactivated
    */
   void shutdown();



   /**
    * The function doing the real work of this automation
    * @throws Exception
    */
   void wakeUp() throws Exception;


}
