/*
 * Models one component instance whose whole configuration is a single PTF node tree held in
 * instancePTF. It exposes that tree through the module parameter, validation, PTF import/export,
 * connection-point and external-editor interfaces. The constructor seeds the tree from the class
 * PTF's MODULE_DEFAULTS section. setInstancePTF, importPTF and setValue later replace the tree,
 * re-arm the lazy elaboration flags and notify change listeners. validate elaborates ports through
 * LegacyUtils, then checks interface widths and port-name reuse, reporting problems only through
 * the message logger. getExtAssignments turns wizard script arguments into C macro assignments and
 * offers a hook for subclasses to adjust them.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.legacy.generator.LegacyGenerateFilesets;
import com.torrazo.sopcmodel.embeddedsw.CMacros;
import com.torrazo.sopcmodel.extensions.IEditableElementClass;
import com.torrazo.sopcmodel.extensions.IElementExtAssignments;
import com.torrazo.sopcmodel.extensions.IExternalModuleEditor;
import com.torrazo.sopcmodel.extensions.IModuleSpecifyPortPtfLocation;
import com.torrazo.sopcmodel.internal.conversions.Converter;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.ptf.IModuleImportPTF;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.MessageUtils;
import com.torrazo.sopcmodel.util.ParameterDescriptor;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The class implements its extension interfaces itself, so the extensions map built in the
 * constructor points each of them back at this instance.
 */
public class LegacyModule implements IModule, IExternalModuleEditor, IElementGeneratePTF, IModuleImportPTF, IModuleSpecifyPortPtfLocation, IElementExtAssignments
{
    /**
     * This is the module's PTF section, keyed "MODULE" with the instance name as its value; null
     * means no configuration is loaded, and most readers check for that first.
     */
    private AltNode instancePTF;

    /**
     * Maps an extension interface to the object serving it, which is always this instance;
     * getExtension consults it first.
     */
    private HashMap<Class<?>, Object> extensions;
    private IElementClass<?>          elementClass;

    private Collection<PropertyChangeListener> changeListeners;

    private List<IMutableConnectionPoint> connectionPoints;

    private String name;

    /**
     * These are dirty flags for the lazy elaboration in elaboratePorts and getConnectionPoints.
     * They start true so the first call does the work, and they are set true again whenever the
     * PTF tree or the editor may have changed it.
     */
    private boolean mustElaboratePorts             = true;
    private boolean mustElaborateConnectionPoints  = true;
    
    /**
     * Created lazily on the first getParameterDescriptors call and reused after that, so every
     * caller sees the same two descriptor objects.
     */
    private ParameterDescriptor<?> instancePTFDescriptor = null;
    private ParameterDescriptor<?> sharedPortsDescriptor = null;
    
    /**
     * These are the only parameter names that setValue, getValue and getValueString recognise; any
     * other name is ignored or yields null.
     */
    protected static String INSTANCE_PTF = "instancePTF";
    protected static String SHARED_PORTS = "sharedPorts";

    /**
     * The instance tree starts as a new node built from the class PTF's MODULE_DEFAULTS child and
     * re-keyed "MODULE". No name is set here, so its value stays unset until setName is called.
     */
    public LegacyModule(IElementClass elementClass, AltNode classPTF)
    {
        extensions = new HashMap<Class<?>, Object>();
        extensions.put(IExternalModuleEditor.class, this);
        extensions.put(IElementGeneratePTF.class, this);
        extensions.put(IModuleImportPTF.class, this);
        extensions.put(IModuleSpecifyPortPtfLocation.class, this);
        extensions.put(IElementExtAssignments.class, this);
        
        this.elementClass = elementClass;
        
        // classPTF must be non-null here, because getChild is called on it without a check.
        AltNode moduleDefaults = classPTF.getChild("MODULE_DEFAULTS");
        instancePTF = new AltNode(moduleDefaults);
        instancePTF.setKey("MODULE");

        changeListeners = new Vector<PropertyChangeListener>();
        connectionPoints = new Vector<IMutableConnectionPoint>();
    }

    /**
     * The method always returns true; success or failure is reported only through the messages
     * sent to messageReceiver.
     */
    public boolean validate(IMessageLogger messageReceiver)
    {
        if (instancePTF == null)
        {
            MessageUtils.warningF(messageReceiver, this, EMessageID.IllegalValue, LegacyStrings.NO_PTF);
        } else
        {
          // LegacyUtils.elaboratePorts runs only while mustElaboratePorts is set; otherwise
          // elaboratePorts returns 0. Results 0 and 4 count as success, and any other code
          // produces a single error. In that error case the width and name checks are skipped.
          int result = elaboratePorts();
          if(result != 0 && result != 4)
          {
              Message message = Message.create(EMessageID.ValidationRelated);
              message.setLevel(EMessageLevel.Error);
              message.setObject(this);
              message.setObjectName(getName());
              message.setProblemDescription(LegacyStrings.ELABORATE_PORTS_FAILURE);
              messageReceiver.receiveMessage(message);
          }
          else
          {
              validateConsistentInterfaces(messageReceiver);
              validateUniquePortNames(messageReceiver);
          }
        }
        // This runs whether or not a PTF tree is present, so the upgrade warning can appear
        // alongside the missing-PTF warning.
        warnAboutLegacyComponent(messageReceiver);
        return true;
    }
    /**
     * A warning is issued only when the element class exists, offers an IEditableElementClass
     * extension, and that extension reports displayAsUpgrade as true; in every other case nothing
     * is logged.
     */
    private void warnAboutLegacyComponent(IMessageLogger logger)
    {
        IElementClass ec = getElementClass();
        
        if (ec == null)
        {
            return;
        }
        
        IEditableElementClass eec = (IEditableElementClass)ec.
           getExtension(IEditableElementClass.class);
        
        if (eec == null)
          {
           return;       
          }
        
        boolean canUpgrade = eec.displayAsUpgrade();
        
        if(canUpgrade)
        {
            MessageUtils.warningF(logger, this,
                                 EMessageID.ValidationRelated,
                                LegacyStrings.QUIT_USING_CLASSPTFS);
        }
    }
    
    
    /**
     * For each MASTER or SLAVE interface, this compares the widths in SYSTEM_BUILDER_INFO with the
     * widths of the readdata, writedata, data and address ports in PORT_WIRING, and logs one error
     * per mismatch.
     */
    public void validateConsistentInterfaces(IMessageLogger messageReceiver)   
    {
       for(AltNode interfaceNode : instancePTF.getChildren(new String[]{"MASTER,SLAVE"}))
       {
            // If several ports share a type, the later loop assignments overwrite earlier ones, so
            // only the last port of each type is compared.
            AltNode sbi = interfaceNode.getChild("SYSTEM_BUILDER_INFO");         
           AltNode portWiring = interfaceNode.getChild("PORT_WIRING");
            AltNode readData = null;   
           AltNode writeData = null;
           AltNode data = null;
           AltNode address = null;
           
           if (portWiring != null) 
              {
                  for (AltNode port : portWiring.getChildren(new String[]{"PORT"})) 
                {
                       if(port.getValue("type","").equals("readdata"))
                   {
                        readData = port;
                    }   
                    if(port.getValue("type","").equals("writedata")) 
                    {
                        writeData = port;
                  }
                    if(port.getValue("type","").equals("address")) 
                       {
                        address = port;
                    }
                    if(port.getValue("type","").equals("data")) 
                    {
                        data = port;
                    }
                  }
              }   
            
           // The -1 default marks a setting as absent, and every check below is skipped when its
           // width is -1.
           int dataWidth = sbi.getValueInt("Data_Width", -1);
           int addressWidth = sbi.getValueInt("Address_Width", -1);  
           
           // Example: Data_Width 32 with a readdata port of width 16 logs one inconsistency error
           // that names both values, 32 and 16.
           if(readData != null && dataWidth != -1 && dataWidth != readData.getValueInt("width"))
           {
            MessageUtils.errorF(messageReceiver, this,
                                    EMessageID.ValidationRelated,
                                    LegacyStrings.INCONSISTENT_CLASS_PTF, "data width", dataWidth, "SBI setting", "readdata port wiring", readData.getValueInt("width"));
        }
           if(writeData != null && dataWidth !=  -1 && dataWidth != writeData.getValueInt("width"))
           {
            MessageUtils.errorF(messageReceiver, this,
                                    EMessageID.ValidationRelated,
                                    LegacyStrings.INCONSISTENT_CLASS_PTF, "data width", dataWidth, "SBI setting", "writedata port wiring", writeData.getValueInt("width"));
           }   
           if(data != null && dataWidth != -1 && dataWidth != data.getValueInt("width"))
           {
            MessageUtils.errorF(messageReceiver, this,
                                    EMessageID.ValidationRelated,
                                    LegacyStrings.INCONSISTENT_CLASS_PTF, "data width", dataWidth, "SBI setting", "data port wiring", data.getValueInt("width"));
        }   
           if(address != null && addressWidth !=  -1 && addressWidth != address.getValueInt("width"))
           {
           MessageUtils.errorF(messageReceiver, this,
                                     EMessageID.ValidationRelated,
                                    LegacyStrings.INCONSISTENT_CLASS_PTF, "address width", addressWidth, "SBI setting", "address port wiring", address.getValueInt("width")); 
           }
       }
    }
    protected void oldVersionOf_validateUniquePortNames(IMessageLogger messageReceiver)
    {   
        Map<String, String> clockPortNamesMap = new HashMap<String, String>(); 
        Map<String, String> resetPortNamesMap = new HashMap<String, String>(); 
        Map<String, String> resetNPortNamesMap = new HashMap<String, String>();
        
         List<AltNode> nodesToSearch = new ArrayList<AltNode>();
        nodesToSearch.add(instancePTF);
        nodesToSearch.addAll(Arrays.asList(instancePTF.getChildren(new String[]{"MASTER,SLAVE"})));
        for (AltNode interfaceNode : nodesToSearch) 
        {
            AltNode portWiring = interfaceNode.getChild("PORT_WIRING");
            if (portWiring == null) continue;
            for (AltNode port : portWiring.getChildren(new String[]{"PORT"})) 
            {
                    if(port.getValue("type","").equals("clk"))
                    {   
                        String portName = port.getValue();
                        
                        if(clockPortNamesMap.containsKey(portName))
                        {
                             MessageUtils.errorF(messageReceiver, this,
                                    EMessageID.ValidationRelated,
                                                LegacyStrings.DUPLICATE_PORT_NAMES_IN_CLASS_PTF, "clk", portName, clockPortNamesMap.get(portName), interfaceNode.getValue());
                        }
                        else
                        {   
                            clockPortNamesMap.put(portName, interfaceNode.getValue());
                        }
                    }     
                    if(port.getValue("type","").equals("reset_n"))
                    {   
                        String portName = port.getValue();
                        
                        if(resetNPortNamesMap.containsKey(portName))
                        {
                             MessageUtils.errorF(messageReceiver, this,
                                    EMessageID.ValidationRelated,
                                                LegacyStrings.DUPLICATE_PORT_NAMES_IN_CLASS_PTF, "reset_n", portName, resetNPortNamesMap.get(portName), interfaceNode.getValue());
                        }
                        else
                        {  
                            resetNPortNamesMap.put(portName, interfaceNode.getValue());
                        }
                    }
                    if(port.getValue("type","").equals("reset"))
                    {   
                        String portName = port.getValue();
                        
                        if(resetPortNamesMap.containsKey(portName))
                        {
                             MessageUtils.errorF(messageReceiver, this,
                                     EMessageID.ValidationRelated,
                                                LegacyStrings.DUPLICATE_PORT_NAMES_IN_CLASS_PTF, "reset", portName, resetPortNamesMap.get(portName), interfaceNode.getValue());
                        }
                        else
                        {  
                            resetPortNamesMap.put(portName, interfaceNode.getValue());
                        }
                    }   
            
                
            }
        }
    }
    /**
     * Port names are counted across the module's top-level PORT_WIRING and each MASTER or SLAVE
     * PORT_WIRING, whatever the port type. Each name that occurs more than once gives one warning.
     */
    protected void validateUniquePortNames(IMessageLogger logger)
    {   
        Map<String, Integer> nameCounts = new HashMap<String, Integer>(); 
        List<AltNode> interfaceNodes = new ArrayList<AltNode>();
        interfaceNodes.add(instancePTF);
        interfaceNodes.addAll(Arrays.asList(instancePTF.getChildren(new String[]{"MASTER,SLAVE"})));
        for (AltNode interfaceNode : interfaceNodes) 
        {
            AltNode portWiring = interfaceNode.getChild("PORT_WIRING");
            if (portWiring == null) continue;
            // The key is the port node's value, which is the port name. Example: "clk" listed at
            // the top level and again in slave s1 reaches a count of 2.
            for (AltNode port : portWiring.getChildren(new String[]{"PORT"}))
            {
                String  portName = port.getValue();
                Integer nameCount = nameCounts.get(portName);
                if (nameCount == null)
                {
                    nameCount = 0;
                }
                // Now 'nameCount' is guaranteed to be non-null
                nameCount++;
                nameCounts.put(portName, nameCount);
            }
        }
        // HashMap order is unspecified, so the duplicate warnings may come out in any order.
        for (Map.Entry<String, Integer> entry : nameCounts.entrySet()) 
        {
            String  portName = entry.getKey();
            int     count    = entry.getValue();
            if (count > 1)
            {
                MessageUtils.warningF(logger, this, EMessageID.ValidationRelated,
                                      LegacyStrings.DUPLICATE_PORT_NAMES_IN_CLASS_PTF_2, portName, count);
            }
        }
    }      
     

    /**
     * Builds the module section to be written out, which is the instance tree minus its detailed
     * interface, wiring, HDL and simulation sections. Only markers for disabled interfaces are
     * added back. Returns null when no tree is loaded.
     */
    public AltNode generatePTF(IMessageLogger messageReceiver)
    {
        if (instancePTF == null)
            return null;
        // The copy is named from getName, so the exported section carries the current instance
        // name even if the tree's stored value differs.
        AltNode moduleNode = new AltNode(instancePTF);
        moduleNode.setKey("MODULE");
        moduleNode.setValue(getName());
        
        // Interface sections are read from instancePTF below, not from moduleNode, because they
        // are removed from the copy here.
        for (AltNode child : moduleNode.getChildren(new String[]{"MASTER,SLAVE,SYSTEM_BUILDER_INFO,PORT_WIRING,HDL_INFO,SIMULATION"}))
        {
            moduleNode.removeChild(child);
        }
        
        // An interface without an Is_Enabled setting counts as enabled (default true), so only
        // interfaces explicitly set false are written out.
        for (AltNode child : instancePTF.getChildren(new String[]{"SLAVE,MASTER"})) 
        {
            boolean isEnabled = child.getValueBoolean("SYSTEM_BUILDER_INFO/Is_Enabled", true); 
            if (!isEnabled) 
            {
                // Example: a disabled SLAVE named s1 becomes a child node "SLAVE s1" holding only
                // SYSTEM_BUILDER_INFO/Is_Enabled = false.
                AltNode disabledPort = new AltNode(child.getKey() + " " + child.getValue());
                disabledPort.setValue("SYSTEM_BUILDER_INFO/Is_Enabled", false);
                moduleNode.addChild(disabledPort);
            }
        }
        return moduleNode;
    }

    /**
     * Derives the sharedPorts parameter. It returns null without a tree, and an empty array when
     * no shared tristate ports exist.
     */
    private String[] getSharedPorts()
    {
        if (getInstancePTF() == null) return null;

        List<String> result = new ArrayList<String>();
        for (AltNode n : getInstancePTF().getChildren(new String[]{"SLAVE"}))
        {
            // Only SLAVE interfaces whose Bus_Type is avalon_tristate and that hold their own
            // PORT_WIRING section are searched, and inside them only ports flagged is_shared are
            // listed.
            if ("avalon_tristate".equals(n.getValue("SYSTEM_BUILDER_INFO/Bus_Type")) && n.getChild("PORT_WIRING") != null) 
            {
                for (AltNode p : n.getChild("PORT_WIRING").getChildren(new String[]{"PORT"})) 
                {
                    if (p.getValueBoolean("is_shared")) 
                    {
                        // Each entry has the form interface/port, for example
                        // "tristate_bridge/data" for port data on slave tristate_bridge.
                        result.add(n.getValue() + "/" + p.getValue());
                    }
                }
            }
        }

        return result.toArray(new String[result.size()]);
    }

    public AltNode getInstancePTF()
    {
        return instancePTF;
    }

    /**
     * This is the one path by which the tree is replaced: it stores a new node built from the
     * argument, stamps the current name on it, re-arms both elaboration flags, and fires an
     * "instancePTF" change event with the old and new trees.
     */
    public void setInstancePTF(AltNode instancePTF)
    {
        Object oldValue = this.instancePTF;
        // A null argument clears the tree, and later readers such as validate, generatePTF and
        // getSharedPorts then take their no-PTF branches.
        this.instancePTF = (instancePTF == null) ? null : new AltNode(instancePTF);
        if (this.instancePTF != null)
        {
            this.instancePTF.setValue(name);
        }
        // Both flags are reset so that ports and connection points are derived again from the new
        // tree on their next use.
        mustElaboratePorts            = true;
        mustElaborateConnectionPoints = true;
        fireChangeEvent("instancePTF", oldValue, this.instancePTF);
    }

    public IElementClass getElementClass()
    {
        return elementClass;
    }

    /**
     * Each call returns a new list holding the same two cached descriptors: instancePTF first,
     * then sharedPorts.
     */
    public Collection<IParameterDescriptor> getParameterDescriptors()
    {
        if (instancePTFDescriptor == null)
        {
            ParameterDescriptor pd = ParameterDescriptor.create();
            pd.setName(INSTANCE_PTF);
            pd.setType(AltNode.class);
            pd.setEnabled(true);
            pd.setVisible(true);
            pd.setCurrentlyValid(true);
            instancePTFDescriptor = pd;
        }
        // sharedPorts is marked derived because getSharedPorts computes it from the tree, and
        // setValue ignores it.
        if (sharedPortsDescriptor == null) 
        {
            ParameterDescriptor pd = ParameterDescriptor.create();
            pd.setName(SHARED_PORTS);
            pd.setType(String[].class);
            pd.setDerived(true);
            pd.setEnabled(true);
            sharedPortsDescriptor = pd;
        }
        Vector<IParameterDescriptor> result = new Vector<IParameterDescriptor>();
        result.add(instancePTFDescriptor);
        result.add(sharedPortsDescriptor);
        return result;
    }

    /**
     * Only instancePTF can be set; any other name is silently ignored, and the value must be an
     * AltNode or null.
     */
    public void setValue(String parameterName, Object parameterValue)
    {
        if (parameterName.equals(INSTANCE_PTF))
        {
            setInstancePTF((AltNode) parameterValue);
        }
    }
    /**
     * Sets a parameter using its string representation.
     *
     * @param parameterName  unique name of the parameter.
     * @param parameterValue parameter value in string encoding.
     *
     * @sm modifies this object.
     */
    public void setValueString(String parameterName, String parameterValue)
    {
        // The string is parsed as a PTF document and its first child is taken as the module
        // section. An input with no children therefore cannot supply a section here.
        if (parameterName.equals(INSTANCE_PTF))
        {
            AltNode fileNode = AltNodePTF.ptfFromString(parameterValue);
            AltNode theNodeWeCareAbout = fileNode.getChild(0);
            setInstancePTF(theNodeWeCareAbout);
        }
    }

    /**
     * A value is returned only when the name and the requested type match: instancePTF as AltNode,
     * or sharedPorts as String[]. Every other combination gives null.
     */
    public <T> T getValue(String parameterName, Class<T> clazz)
    {
        if ((parameterName.equals(INSTANCE_PTF)) && clazz.equals(AltNode.class))
        {
            return clazz.cast(getInstancePTF());
        } 
        else if ((parameterName.equals(SHARED_PORTS)) && clazz.equals(String[].class)) 
        {
            return clazz.cast(getSharedPorts());
        }

        return null;
    }
    /**
     * Gets a parameter value in string representation.
     *
     * @param parameterName unique name of the parameter.
     *
     * @sm does not modify this object.
     *
     * @return parameter value in string encoding.
     */
    public String getValueString(String parameterName)
    {
        // instancePTF is serialised with AltNodePTF.toPTFString. That is the counterpart of the
        // parsing in setValueString, so the two methods are used together to save and restore the
        // tree.
        if (INSTANCE_PTF.equals(parameterName))
        {
            AltNode instancePtf = getInstancePTF();
            if (instancePtf == null)
            {
                return null;
            }
            return AltNodePTF.toPTFString(instancePtf);
        } 
        else if (SHARED_PORTS.equals(parameterName)) 
        {
            if (getSharedPorts() == null) return null;
            Converter converter = Converter.getBasicConverter();
            // The shared-port array is turned into one string by the basic Converter, and
            // getSharedPorts is evaluated a second time for this call.
            return (String) converter.convert(getSharedPorts(), String[].class, String.class, false);
        }

        return null;
    }

    /**
     * Listeners are called one at a time on the calling thread, each with its own event object.
     */
    private void fireChangeEvent(String propertyName, Object oldValue, Object newValue)
    {
        for (PropertyChangeListener listener : changeListeners)
        {
            listener.propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
        }
    }

    public void addChangeListener(PropertyChangeListener listener)
    {
        changeListeners.add(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    /**
     * This checks only the extensions map, so it reports false for IModuleGenerateFileSets even
     * though getExtension can supply one.
     */
    public boolean hasExtension(Class clazz)
    {
        return extensions.containsKey(clazz);
    }
    
    /**
     * Registered extensions come back as this instance. IModuleGenerateFileSets is built on
     * request by LegacyGenerateFilesets.create on each call, and any other class gives null.
     */
    public <T>  T  getExtension(Class<T> clazz)
    {
        Object result = extensions.get(clazz);
        if (result != null)
        {
            return clazz.cast(result);
        }
        if (clazz == IModuleGenerateFileSets.class)
        {
            return clazz.cast(LegacyGenerateFilesets.create(this));
        }
        return null;
    }

    /**
     * The list is rebuilt at most once per dirty flag, inside a lock on connectionPoints. The
     * caller gets a new list, so adding to or removing from it leaves the module's own list
     * unchanged.
     */
    public List<IConnectionPoint> getConnectionPoints()
    {
        synchronized (connectionPoints)
        {
            if (mustElaborateConnectionPoints)
            {
                elaborateConnectionPoints();
                mustElaborateConnectionPoints = false;
            }
        }
        List<IConnectionPoint> result = new ArrayList<IConnectionPoint>();
        result.addAll(connectionPoints);
        return result;
    }

    /**
     * New points are built from the current tree and then merged into the existing list by
     * manageReturningConnectionPoints, rather than by replacing the list.
     */
    protected void elaborateConnectionPoints()
    {
        List<IMutableConnectionPoint> newConnectionPoints = LegacyConnectionPointUtils.createConnectionPointsFromPTF(instancePTF, this, null);
        LegacyConnectionPointUtils.manageReturningConnectionPoints(connectionPoints, newConnectionPoints);
    }
    
    /**
     * Returns LegacyUtils' result code only on a call that actually elaborates; later calls return
     * 0 until setInstancePTF or launchEditor sets mustElaboratePorts again.
     */
    public int elaboratePorts()
    {
        int returnValue = 0;
        if (mustElaboratePorts)
        {
            returnValue = LegacyUtils.elaboratePorts(this);
            mustElaboratePorts = false;

        }
      return returnValue;
    }

    /**
     * Keeps the tree's value equal to the module name, so that setInstancePTF and this method both
     * keep them in sync whichever is called first. It then fires a "name" change event.
     */
    public void setName(String name)
    {
        String oldValue = this.name;
        this.name = name;
        if (instancePTF != null)
        {
            instancePTF.setValue(this.name);
        }

        fireChangeEvent("name", oldValue, this.name);
    }

    public String getName()
    {
        return name;
    }

    public IModuleGenerateHDL getGenerator()
    {
        return null;
    }

    /**
     * After the external edit, both elaboration flags are re-armed whatever the outcome, because
     * the edit may have changed the tree. Return codes 4 and 2 map to OK, and every other code
     * maps to ERROR.
     */
    public IExternalModuleEditor.Status launchEditor(IExternalModuleEditor.EditorType type, File projectDir, String quartusProject, IMessageLogger logger)
    {
       int returnCode = LegacyUtils.editLegacyComponent(this, logger);
       mustElaborateConnectionPoints = true;
       mustElaboratePorts = true;
       if (returnCode == 4) 
       {
            return IExternalModuleEditor.Status.OK;
       } 
       else if (returnCode == 2) 
       {
           return IExternalModuleEditor.Status.OK;
       } 
       return IExternalModuleEditor.Status.ERROR;
    }
    /**
     * Import is the same as setInstancePTF, so it copies the section, applies the current name and
     * notifies listeners; the receiver is not used.
     */
    public void importPTF(AltNode moduleSection, IMessageLogger receiver)
    {
      setInstancePTF(moduleSection);
    }
    
    /**
     * Returns the name of the interface whose PORT_WIRING lists the port, "" if it is found only
     * in the top-level wiring, or null if it is not found or no tree is loaded.
     */
    public String getPortInterfaceName(String portName)
    {
        if (instancePTF == null)
            return null;
        // First build a map of all interface port wirings, keyed by interface name,
        // so that each port wiring keeps its correspondence to its interface.
        // The global port wiring is stored under the empty name.
        Map<String, AltNode> interfacesPortWirings = new HashMap<String, AltNode>();
        AltNode globalPortWiring = instancePTF.getChild("PORT_WIRING");
        if (globalPortWiring != null)
            interfacesPortWirings.put("", globalPortWiring);
        // push all interface to interfacesPortWirings:
        for (AltNode maybeInterface : instancePTF.getChildren())
        {
            AltNode interfacePortWiring = maybeInterface.getChild("PORT_WIRING");
            if (interfacePortWiring != null)
            {
                String interfaceName = maybeInterface.getValue();
                interfacesPortWirings.put(interfaceName, interfacePortWiring);
            }
        }
        // Look for given portName in all interfaces:
        for (Map.Entry<String, AltNode> e : interfacesPortWirings.entrySet())
        {
            AltNode interfacePortWiring = e.getValue();
            // A PORT child is selected by its value through the PORT{name} form. Because HashMap
            // order is unspecified, a port listed in several wirings may resolve to any one of
            // them.
            AltNode portSection = interfacePortWiring.getChild("PORT{" + portName +"}");
            if (portSection != null) 
            {
                return e.getKey();
            }
        }
        return null;
    }

   /**
    * Builds ordered name-to-value assignments through CMacros. The LinkedHashMap keeps them in the
    * same order as the wizard script arguments.
    */
   public Map<String, String> getExtAssignments()
   {
      Map<String,String> assignments = new LinkedHashMap<String,String>();
      final long LargestPos31BitValue = 0x7FFFFFFF; // the largest 31-bit positive integer 2^31-1 = 2147483647
      
      CMacros cmacros = new CMacros(assignments);
      
      // by default, include all integer wizard script arguments as c preprocessor macros;
      // all other wizard script arguments are added as quoted strings
      if (getInstancePTF() != null)
      {
         AltNode wsa = getInstancePTF().getChild("WIZARD_SCRIPT_ARGUMENTS");
         if (wsa != null)
         {
            for (AltNode entry : wsa.getChildren())
            {
               // Only entries of kind 1 are turned into assignments; all other child entries are
               // skipped.
               if (entry.getKind() == 1)
               {
                  if (AltString.stringIsInt(entry.getValue()))
                  {
                     long longValue = AltString.stringToLong(entry.getValue());
                     // Values above 2147483647 go through addUnsigned32 and all others through
                     // addSigned32. For example, 3000000000 is added as unsigned, while 100 and -5
                     // are added as signed. Keys are upper-cased, so depth becomes DEPTH.
                     if (longValue > LargestPos31BitValue)
                     {
                        cmacros.addUnsigned32(entry.getKey().toUpperCase(),longValue);
                     }
                     else
                     {
                        cmacros.addSigned32(entry.getKey().toUpperCase(),longValue);
                     }
                  }
                  else
                  {
                     cmacros.addQuotedString(entry.getKey().toUpperCase(), entry.getValue());
                  }
               }
            }
         }
      }
      
      // The subclass hook runs last, so it sees every default assignment and can overwrite or
      // remove any of them before the map is returned.
      customizeAssignments(assignments);
      return assignments;
    }
   
   /**
    * Adds special case assignments to the default assignments generated within getExtAssignments.
    * The default ext assignments consist of the wizard script arguments of this module.
    * This method is provided to allow further customization to that set of assignments.
    * It is an empty method that can be overridden by subclass to alter the default assignments.
    * @param assignments the assignments to customize
    */
   public void customizeAssignments(Map<String,String> assignments)
   {
   
   }
   /**
   * Finds all files recursively under the directory of the given path.
   * 
   * @param path
   *           the path to search
   * @param qipFilePath a path to the qip file object that we are generating will be relative to
   * @return list of files found under the path
   */
  private List<String> getAllFilesRecursively(String path, String qipFilePath) 
  {
    List<String> files = new ArrayList<String>();
    for (String entryPath : AltFile.readDirectory(AltFile.getDirectory(path))) 
    {
       if (AltFile.isExistingDirectory(entryPath)) 
       {
          files.addAll(getAllFilesRecursively(entryPath, qipFilePath));
       } 
       else if (AltFile.isExistingFile(entryPath)) 
       {
          files.add(AltFile.getRelativePath(qipFilePath, entryPath));
       }
    }
    return files;
  }

}
