// Stand-in for the host framework: a kernel that forwards to the next kernel down the stack by default.
package swim.kernel;

import swim.system.EdgeAddress;
import swim.system.EdgeBinding;

public abstract class KernelProxy implements Kernel {

  Kernel kernelContext;

  public void setKernelContext(Kernel kernelContext) {
    this.kernelContext = kernelContext;
  }

  @Override
  public EdgeBinding injectEdge(EdgeAddress edgeAddress, EdgeBinding edge) {
    final Kernel kernelContext = this.kernelContext;
    return kernelContext != null ? kernelContext.injectEdge(edgeAddress, edge) : edge;
  }

}
