/**
 * Stand-in for the host framework's data model: values, Recon, URIs and immutable collections.
 */
module swim.recon {
  // Swim ships these packages as separate modules; this stub exports them all from swim.recon.
  exports swim.collections;
  exports swim.recon;
  exports swim.structure;
  exports swim.uri;
  exports swim.util;
}
