/*
 * Kernel proxy that wraps each edge produced by the kernels beneath it in a MetaEdge. It can be
 * built from module configuration with an optional priority.
 */
package nstream.reflect;

import swim.kernel.KernelProxy;
import swim.structure.Value;
import swim.system.EdgeAddress;
import swim.system.EdgeBinding;

public class ReflectKernel extends KernelProxy {

  final double kernelPriority;

  private static final double KERNEL_PRIORITY = 2.0d;

  /**
   * @param kernelPriority controls the order in which kernels inject tooling.
   *                       Default: {@value #KERNEL_PRIORITY}
   */
  public ReflectKernel(double kernelPriority) {
    this.kernelPriority = kernelPriority;
  }

  public ReflectKernel() {
    this(KERNEL_PRIORITY);
  }

  @Override
  public final double kernelPriority() {
    return this.kernelPriority;
  }

  // injection

  @Override
  public EdgeBinding injectEdge(EdgeAddress edgeAddress, EdgeBinding edge) {
    // Super injects first, so the MetaEdge wraps whatever the other kernels produced.
    return new MetaEdge(super.injectEdge(edgeAddress, edge));
  }

  // configuration

  public static ReflectKernel fromValue(Value moduleConfig) {
    final Value header = moduleConfig.getAttr("kernel");

    // A missing class name is accepted; only a name that differs from this class rejects the
    // config.
    final String kernelClassName = header.get("class").stringValue(null);
    if (kernelClassName != null && !ReflectKernel.class.getName().equals(kernelClassName)) {
      return null; // configuration names a different kernel class
    }

    // A priority of 3.0 in the kernel attribute gives 3.0; with no priority the value is 2.0.
    final double kernelPriority = header.get("priority").doubleValue(KERNEL_PRIORITY);
    return new ReflectKernel(kernelPriority);
  }

}
