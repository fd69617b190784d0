package Helper.io;

/**
 * These interface functions have to be implemented by any class that receives streaming information.
 * It is an easy possibility to pass an integer from a running process back to the user
 */
public interface IStreaming {
    public boolean notify(int percentage);
}
