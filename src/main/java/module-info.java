/**
 * Open module that exports the reflection packages and registers ReflectKernel as a provider of
 * swim.kernel.Kernel.
 */
open module nstream.reflect {
  requires jdk.management;
  requires swim.recon;
  requires transitive swim.kernel;
  exports nstream.reflect;
  exports nstream.reflect.agent;
  exports nstream.reflect.model;
  provides swim.kernel.Kernel with nstream.reflect.ReflectKernel;
}
