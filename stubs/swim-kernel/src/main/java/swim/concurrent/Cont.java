// Stand-in for the host framework: tells errors that may be handled from those that must propagate.
package swim.concurrent;

public final class Cont {

  private Cont() {
    // static
  }

  public static boolean isNonFatal(Throwable error) {
    return !(error instanceof VirtualMachineError || error instanceof LinkageError);
  }

}
