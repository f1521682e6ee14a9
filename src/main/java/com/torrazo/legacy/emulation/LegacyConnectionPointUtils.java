package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.atlantic.AtlanticSinkConnectionPoint;
import com.torrazo.sopcmodel.atlantic.AtlanticSourceConnectionPoint;
import com.torrazo.sopcmodel.avalon.AvalonMasterConnectionPoint;
import com.torrazo.sopcmodel.avalon.AvalonSlaveConnectionPoint;
import com.torrazo.sopcmodel.clock.ClockEndConnectionPoint;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.utilities.altNode.AltNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the interfaces of a legacy instance PTF into connection points of its module.
 */
public class LegacyConnectionPointUtils
{
    /**
     * Clock inputs come first, one for each distinct port of type clk, named after that port and
     * holding the reset_n or reset port of the same wiring. Then each MASTER and SLAVE section
     * becomes an Avalon master or slave named after the section, or an Atlantic source or sink
     * when its Bus_Type is avalon_streaming. Its ports are the non-clock, non-reset ports of its
     * PORT_WIRING, and its associated clock is the clock input of its own wiring, or else the
     * first one of the module. The logger is not used: a tree that can't be read gives no point.
     */
    public static List<IMutableConnectionPoint> createConnectionPointsFromPTF(AltNode instancePTF, LegacyModule module, IMessageLogger logger)
    {
        List<IMutableConnectionPoint> result = new ArrayList<IMutableConnectionPoint>();
        if (instancePTF == null) return result;

        List<AltNode> wiredNodes = new ArrayList<AltNode>();
        wiredNodes.add(instancePTF);
        for (AltNode interfaceNode : instancePTF.getChildren(new String[]{"MASTER,SLAVE"}))
        {
            wiredNodes.add(interfaceNode);
        }
        Map<String, IMutableConnectionPoint> clocks = new LinkedHashMap<String, IMutableConnectionPoint>();
        for (AltNode node : wiredNodes)
        {
            AltNode clockPort = findPortOfType(node, "clk");
            if (clockPort != null && !clocks.containsKey(clockPort.getValue()))
            {
                AltNode resetPort = findPortOfType(node, "reset_n");
                if (resetPort == null) resetPort = findPortOfType(node, "reset");
                IMutableConnectionPoint clock = ClockEndConnectionPoint.create(clockPort.getValue(),
                        clockPort.getValue(), resetPort == null ? null : resetPort.getValue());
                clock.setModule(module);
                clocks.put(clockPort.getValue(), clock);
            }
        }
        result.addAll(clocks.values());
        String moduleClock = clocks.isEmpty() ? null : clocks.keySet().iterator().next();

        for (AltNode interfaceNode : wiredNodes.subList(1, wiredNodes.size()))
        {
            boolean isMaster = interfaceNode.getKey().equals("MASTER");
            boolean isStreaming = "avalon_streaming".equals(interfaceNode.getValue("SYSTEM_BUILDER_INFO/Bus_Type"));
            IMutableConnectionPoint cp;
            if (isStreaming)
            {
                cp = isMaster ? AtlanticSourceConnectionPoint.create() : AtlanticSinkConnectionPoint.create();
            }
            else
            {
                cp = isMaster ? AvalonMasterConnectionPoint.create() : AvalonSlaveConnectionPoint.create();
            }
            cp.setName(interfaceNode.getValue());
            cp.setModule(module);
            AltNode ownClock = findPortOfType(interfaceNode, "clk");
            cp.setAssociatedClock(ownClock == null ? moduleClock : ownClock.getValue());
            AltNode portWiring = interfaceNode.getChild("PORT_WIRING");
            if (portWiring != null)
            {
                for (AltNode port : portWiring.getChildren(new String[]{"PORT"}))
                {
                    String type = port.getValue("type", "");
                    if (!type.equals("clk") && !type.equals("reset") && !type.equals("reset_n"))
                    {
                        cp.addPort(Port.create(port.getValue(), toDirection(port.getValue("direction", "input")), port.getValueInt("width", 1)));
                    }
                }
            }
            result.add(cp);
        }
        return result;
    }

    private static AltNode findPortOfType(AltNode node, String type)
    {
        AltNode portWiring = node.getChild("PORT_WIRING");
        if (portWiring == null) return null;
        for (AltNode port : portWiring.getChildren(new String[]{"PORT"}))
        {
            if (type.equals(port.getValue("type"))) return port;
        }
        return null;
    }

    private static IPort.Direction toDirection(String direction)
    {
        if (direction.equalsIgnoreCase("output")) return IPort.Direction.Output;
        if (direction.equalsIgnoreCase("inout")) return IPort.Direction.Bidir;
        return IPort.Direction.Input;
    }

    /**
     * Leaves in existing the points of newPoints, in their order, where a point that is the same
     * as an existing one (same name, type, side, associated clock and ports) keeps the existing
     * object. Existing points that are not among the new ones are dropped.
     */
    public static void manageReturningConnectionPoints(List<IMutableConnectionPoint> existing, List<IMutableConnectionPoint> newPoints)
    {
        List<IMutableConnectionPoint> merged = new ArrayList<IMutableConnectionPoint>();
        for (IMutableConnectionPoint newPoint : newPoints)
        {
            IMutableConnectionPoint kept = newPoint;
            for (IMutableConnectionPoint old : existing)
            {
                if (isSamePoint(old, newPoint))
                {
                    kept = old;
                    break;
                }
            }
            merged.add(kept);
        }
        existing.clear();
        existing.addAll(merged);
    }

    private static boolean isSamePoint(IMutableConnectionPoint a, IMutableConnectionPoint b)
    {
        if (!a.getName().equals(b.getName()) || !a.getType().equals(b.getType()) || a.isStart() != b.isStart()
                || !String.valueOf(a.getAssociatedClock()).equals(String.valueOf(b.getAssociatedClock())))
        {
            return false;
        }
        List<IPort> aPorts = a.getPorts();
        List<IPort> bPorts = b.getPorts();
        if (aPorts.size() != bPorts.size()) return false;
        for (int i = 0; i < aPorts.size(); i++)
        {
            IPort p = aPorts.get(i);
            IPort q = bPorts.get(i);
            if (!p.getName().equals(q.getName()) || p.getDirection() != q.getDirection() || p.getWidth() != q.getWidth()) return false;
        }
        return true;
    }
}
