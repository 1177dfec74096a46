// Stand-in for the host framework: the host's base kernel. It loads the kernel modules registered as
// services, each configured by its fromValue, stacks them by priority and opens edges through them.
package swim.kernel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;
import swim.structure.Value;
import swim.system.EdgeAddress;
import swim.system.EdgeBinding;
import swim.system.EdgeTable;

public class BaseKernel {

  final List<Kernel> kernels = new ArrayList<Kernel>();

  public List<Kernel> kernels() {
    return List.copyOf(this.kernels);
  }

  /**
   * Puts the kernel in the stack by priority, and points each kernel proxy at the one below it.
   */
  public void injectKernel(Kernel kernel) {
    this.kernels.add(kernel);
    this.kernels.sort(Comparator.comparingDouble(Kernel::kernelPriority).reversed());
    for (int i = 0; i < this.kernels.size(); i += 1) {
      if (this.kernels.get(i) instanceof KernelProxy) {
        ((KernelProxy) this.kernels.get(i)).setKernelContext(i + 1 < this.kernels.size() ? this.kernels.get(i + 1) : null);
      }
    }
  }

  /**
   * Builds an edge, passes it through the kernel stack, and opens what comes back.
   */
  public EdgeBinding openEdge(String edgeName) {
    final EdgeTable edgeTable = new EdgeTable();
    final EdgeAddress edgeAddress = new EdgeAddress(edgeName);
    final EdgeBinding edge = this.kernels.isEmpty() ? edgeTable : this.kernels.get(0).injectEdge(edgeAddress, edgeTable);
    edge.willLoad();
    edge.didOpen();
    return edge;
  }

  /**
   * Asks each registered kernel class to configure itself from the config; those that answer are stacked.
   */
  public static BaseKernel load(Value config) {
    final BaseKernel baseKernel = new BaseKernel();
    for (ServiceLoader.Provider<Kernel> provider : ServiceLoader.load(Kernel.class).stream().toList()) {
      try {
        final Method fromValue = provider.type().getMethod("fromValue", Value.class);
        final Kernel kernel = (Kernel) fromValue.invoke(null, config);
        if (kernel != null) {
          baseKernel.injectKernel(kernel);
        }
      } catch (NoSuchMethodException error) {
        continue; // a kernel that takes no config is not loaded from one
      } catch (IllegalAccessException | InvocationTargetException error) {
        throw new IllegalStateException("cannot configure " + provider.type().getName(), error);
      }
    }
    return baseKernel;
  }

}
