/**
 * Stand-in for the host framework's kernel: tiers, agents, lanes, links, stores and kernel loading.
 */
module swim.kernel {
  requires transitive swim.recon;
  exports swim.api;
  exports swim.api.lane;
  exports swim.api.lane.function;
  exports swim.api.warp;
  exports swim.concurrent;
  exports swim.kernel;
  exports swim.store;
  exports swim.system;
  exports swim.system.agent;
  exports swim.warp;
  uses swim.kernel.Kernel;
}
