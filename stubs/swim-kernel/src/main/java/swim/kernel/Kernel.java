// Stand-in for the host framework: a kernel module that takes part in building each edge.
package swim.kernel;

import swim.system.EdgeAddress;
import swim.system.EdgeBinding;

public interface Kernel {

  /**
   * Kernels of higher priority stand higher in the stack, and wrap what the lower ones build.
   */
  double kernelPriority();

  EdgeBinding injectEdge(EdgeAddress edgeAddress, EdgeBinding edge);

}
