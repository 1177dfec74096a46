package example;

import java.util.LinkedHashMap;
import java.util.Map;
import swim.api.lane.SupplyLane;
import swim.kernel.BaseKernel;
import swim.kernel.Kernel;
import swim.recon.Recon;
import swim.structure.Num;
import swim.structure.Text;
import swim.structure.Value;
import swim.system.EdgeBinding;
import swim.system.HostBinding;
import swim.system.HostTable;
import swim.system.LaneBinding;
import swim.system.MeshBinding;
import swim.system.MeshTable;
import swim.system.PartBinding;
import swim.system.PartTable;
import swim.system.Push;
import swim.system.WarpLink;
import swim.system.agent.AgentNode;
import swim.uri.Uri;
import swim.warp.CommandMessage;

/**
 * The host's part: loads the kernels registered as services with the given Recon config, opens an
 * edge through them with a mesh, a part, a host and a node, links to meta lanes as a client would,
 * makes traffic, and prints what each meta lane served, one line per lane.
 */
public final class Example {

  static final Uri ROOM = Uri.parse("/chat/room");
  static final Uri MESSAGES = Uri.parse("messages");
  static final Uri PRESENCE = Uri.parse("presence");

  static final String EDGE = "swim:meta:edge";
  static final String HOST = "swim:meta:host/warp:%2F%2Flocalhost:9001";
  static final String NODE = "swim:meta:node/%2Fchat%2Froom";
  static final String LANE = NODE + "/lane/messages";

  private Example() {
  }

  public static void main(String[] args) throws InterruptedException {
    // With no argument, or a blank one, the kernel is loaded from this config.
    final String config = args.length > 0 && !args[0].isBlank() ? args[0] : "@kernel(class: \"nstream.reflect.ReflectKernel\")";
    final BaseKernel kernel = BaseKernel.load(Recon.parse(config));
    // No kernel accepted the config, so there is no edge to open.
    if (kernel.kernels().isEmpty()) {
      System.out.println("no kernel takes " + config);
      return;
    }
    for (Kernel each : kernel.kernels()) {
      System.out.println("kernel " + each.getClass().getName() + " priority " + each.kernelPriority());
    }

    final EdgeBinding edge = kernel.openEdge("example");
    final MeshBinding mesh = edge.openMesh(new MeshTable(Uri.parse("net")));
    final PartBinding part = mesh.openPart(new PartTable(Text.from("a")));
    final HostBinding host = part.openHost(new HostTable(Uri.parse("warp://localhost:9001"), false, true, true));
    final AgentNode room = new AgentNode(ROOM);
    host.openNode(room);
    final SupplyLane<Value> messages = room.supplyLane();
    room.openLane(MESSAGES, messages);
    room.openLane(PRESENCE, room.supplyLane());
    final LaneBinding messagesLane = room.getLane(MESSAGES);
    // Prints each tier's binding class, which shows whether a loaded kernel wrapped that tier.
    System.out.println("tiers " + edge.getClass().getSimpleName() + " " + mesh.getClass().getSimpleName() + " "
        + part.getClass().getSimpleName() + " " + host.getClass().getSimpleName() + " "
        + host.getNode(ROOM).getClass().getSimpleName() + " " + messagesLane.getClass().getSimpleName());

    // A client links to the messages lane, then to the meta lanes.
    final WarpLink client = new WarpLink(ROOM, MESSAGES);
    // The client's uplink is opened before the meta addresses are built, because the last address
    // carries its link key.
    edge.openUplink(client);
    // Each entry is a node URI, one space, then a lane URI. Slashes inside a segment are escaped
    // as %2F, so "swim:meta:host/warp:%2F%2Flocalhost:9001" names the host as one segment.
    final String[] metaLanes = {
      EDGE + " linkStats", EDGE + " storeStats", EDGE + " routerStats", EDGE + " processStats",
      EDGE + " systemStats", EDGE + " infoLog", EDGE + " failLog", "swim:meta:mesh/net meshStats",
      "swim:meta:part/a partStats", HOST + " hostStats", HOST + " storeStats", HOST + " dataStats",
      NODE + " linkStats", NODE + " dataStats", LANE + " linkStats", LANE + " dataStats", LANE + " laneStats",
      LANE + " warnLog", LANE + "/uplink/" + client.linkKey() + " linkStats",
    };
    // A LinkedHashMap keeps the printed lines in the order of the array.
    final Map<String, WarpLink> metaLinks = new LinkedHashMap<String, WarpLink>();
    for (String metaLane : metaLanes) {
      // Splits on the single space, so a node URI must not contain a space.
      final String[] address = metaLane.split(" ");
      final WarpLink metaLink = new WarpLink(Uri.parse(address[0]), Uri.parse(address[1]));
      edge.openUplink(metaLink);
      metaLinks.put(metaLane, metaLink);
    }

    // Traffic: a command up the uplink and an event down it, a command routed to the lane, a command
    // sent out of it, a downlink from it, data kept by it, a role change, logs and a failure.
    client.command(Text.from("hello"));
    messages.push(Text.from("hello, room"));
    edge.pushUp(new Push<CommandMessage>(new CommandMessage(ROOM, MESSAGES, Text.from("join"))));
    messagesLane.pushDown(new Push<CommandMessage>(new CommandMessage(ROOM, PRESENCE, Text.from("online"))));
    messagesLane.openDownlink(messagesLane.bindDownlink(new WarpLink(ROOM, PRESENCE)));
    messagesLane.store().openListData(Text.from("history")).add(Text.from("hello, room"));
    messagesLane.store().openMapData(Text.from("members")).put(Text.from("ada"), Num.from(1L));
    messagesLane.store().openValueData(Text.from("topic")).set(Text.from("general"));
    host.didBecomeMaster();
    edge.info("edge open");
    messagesLane.warn("room is busy");
    client.linkWrapper().infoDown("client linked");
    // The failure comes last so that every entry before it is logged first.
    messagesLane.didFail(new IllegalStateException("lane failed"));

    // Each agent bubbles at most once a second, so the stats climb about a tier a second: a command
    // each second carries them up.
    for (int i = 0; i < 3; i += 1) {
      // 1100 ms rather than 1000 ms leaves a margin past the once-a-second bubble limit.
      Thread.sleep(1100L);
      client.command(Text.from("bye"));
    }

    for (Map.Entry<String, WarpLink> entry : metaLinks.entrySet()) {
      // One line per meta lane, in the order the lanes were linked.
      System.out.println(entry.getKey() + " " + entry.getValue().event());
    }
    edge.didClose();
  }

}
