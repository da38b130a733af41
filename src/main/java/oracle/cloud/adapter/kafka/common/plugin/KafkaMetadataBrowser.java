/*
 * Builds and adjusts the adapter's operation model for Kafka. Operations are looked up by name in
 * the model and, when missing, created with an invocation style chosen from the name.
 * updateOperationNode replaces an operation's request parameters with one array parameter typed
 * from the context list "cloudDataObjectReferences". It then rewrites the first mapping produced
 * by the "_ui_ModelBuilder" context builder so that its request mappings, and for request-response
 * operations its response mapping, match. No metadata parsers are returned and parseMetadata does
 * nothing.
 */
package oracle.cloud.adapter.kafka.common.plugin;

import java.util.ArrayList;
import java.util.List;

import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.TypeMapping;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectReference;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.InvocationStyle;
import oracle.tip.tools.ide.adapters.cloud.api.model.RequestParameter;
import oracle.tip.tools.ide.adapters.cloud.api.model.TransformationModel;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;
import oracle.tip.tools.ide.adapters.cloud.api.service.LoggerService;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudDataObjectNodeImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudOperationNodeImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.RequestParameterImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.AbstractMetadataBrowser;

/**
 * {@link KafkaMetadataBrowser} gives access to the operations and data objects of the adapter model
 * built from the cloud connection and plugin context.
 */
public class KafkaMetadataBrowser extends AbstractMetadataBrowser {
    /**
     * Stays null when the context has no service registry.
     */
    private LoggerService logger = null;
    /**
     * Kept so that later calls can read the "OPERATION" and "cloudDataObjectReferences" context
     * objects.
     */
    private AdapterPluginContext adapterPluginContext;

    /**
     * Constructor 
     * @param connection
     * @param context
     */
    public KafkaMetadataBrowser(CloudConnection connection, AdapterPluginContext context) {
        super(connection, context);
        context.setContextObject("adapterConnection", connection);
        if (context.getServiceRegistry() != null) {
            this.logger = (LoggerService) context.getServiceRegistry().getService(LoggerService.class);
        }
        adapterPluginContext = context;
    }
    
    public CloudOperationNode getOperation(String operationName) {
        List <CloudOperationNode> operations = this.getModel().findOperations(operationName);
        // The first match by name wins; when none exists, a new node is created and added to the
        // model, so later lookups of that name can find it.
        return operations.size() > 0 ? operations.get(0) : getCloudOperationNode(operationName);
    }
    
    private CloudOperationNode getCloudOperationNode(String name) {
        CloudOperationNodeImpl opNode = new CloudOperationNodeImpl();
        opNode.setName(name);
        InvocationStyle invocationStyle = null;
        // A string switch on a null name throws NullPointerException. Example: "Produce" gives
        // ONEWAY, "Receive" gives NOTIFICATION, and "Consume" or "ConsumeByOffset" gives
        // REQUEST_RESPONSE; any other name leaves the style null.
        switch(name) {
            case "Produce"  : invocationStyle = InvocationStyle.ONEWAY;
                                break;
            case "Receive"  : invocationStyle = InvocationStyle.NOTIFICATION;
                                break;
            case "Consume" :
            case "ConsumeByOffset":
                                invocationStyle = InvocationStyle.REQUEST_RESPONSE;
                                break;
            default : break;
        }
        opNode.setInvocationStyle(invocationStyle);
        // The node is added to the model even when its style is still null.
        this.getModel().addOperation(opNode);
        return opNode;
    }

    @Override
    protected boolean filterByAPINodes() {
        return false;
    }

    @Override
    protected List<MetadataParser> getMetadataParsers() {
        return new ArrayList<MetadataParser>();
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }

    @Override
    protected void parseMetadata(MetadataParser parser, AdapterPluginContext context) throws CloudApplicationAdapterException {
        // no metadata to parse
    }
    
    public CloudOperationNode getOperationNode() {
        // If the context has no "OPERATION" value, null is passed on to getOperation.
        String operation = (String)adapterPluginContext.getContextObject("OPERATION");
        return getOperation(operation);
    }  
    
    public void updateOperationNode(CloudOperationNode opNode, String requestElementName, String responseElementName) {
        CloudDataObjectReference ref = null;
        List <RequestParameter> requestParameters = opNode.getRequestParameters();
        // Clears the list returned by the node in place, by removing index 0 until it is empty,
        // instead of replacing it.
        while(requestParameters.size() > 0) {
            requestParameters.remove(0);
        }
        // Returns null when no reference has this name; updateRequestParameter then dereferences
        // it, so the name must be present in the context list.
        ref = getCloudDataObjectReference(requestElementName);
        updateModelWithSchema(ref);
        // The parameter is added to the operation named by the "OPERATION" context value, not
        // necessarily to opNode; the two coincide when opNode came from getOperationNode.
        updateRequestParameter(ref);
        
        // getExistingOperationMapping calls build on this builder, so the context must hold one
        // under "_ui_ModelBuilder".
        TransformationModelBuilder modelBuilder = (TransformationModelBuilder)this.getContext().getContextObject("_ui_ModelBuilder");
        OperationMapping mapping = getExistingOperationMapping(modelBuilder);
        List<TypeMapping> typeMappings = null;
        if (mapping != null) {
            // Builds one TypeMapping per request parameter of the mapping's target operation, in
            // the same order. It then replaces the request object mappings and sets "OpaqueSchema"
            // to "false".
            List <RequestParameter> requestParametersData = mapping.getTargetOperation().getRequestParameters();
            typeMappings = new ArrayList<>();
            for(RequestParameter requestParameterData: requestParametersData){
                TypeMapping typeMapping = new TypeMapping(requestParameterData.getDataType());
                typeMappings.add(typeMapping);
            }
            mapping.setRequestObjectMappings(typeMappings);
            mapping.getOperationProperties().setProperty("OpaqueSchema", "false");

        }

        // Example: "Consume" (REQUEST_RESPONSE) gets one TypeMapping built from the response
        // element's data object, while "Produce" (ONEWAY) keeps its existing response mapping. An
        // operation with a null style also gets one.
        if ( mapping != null && InvocationStyle.ONEWAY != opNode.getInvocationStyle() && InvocationStyle.NOTIFICATION != opNode.getInvocationStyle()) {
            typeMappings = new ArrayList<>();
           ref = getCloudDataObjectReference(responseElementName);
           typeMappings.add(new TypeMapping(ref.getDataObject()));
            mapping.setResponseObjectMapping(typeMappings);
        }
            
    }

    /**
     * Linear, case-sensitive search on the name; with duplicate names the first one wins. The
     * context list must be present, because iterating a null list throws.
     */
    private CloudDataObjectReference getCloudDataObjectReference(String elementName) {
        List<CloudDataObjectReference> elementList =
            (List<CloudDataObjectReference>)this.adapterPluginContext.getContextObject("cloudDataObjectReferences");
        CloudDataObjectReference ref = null;
        for(CloudDataObjectReference elem : elementList) {
            if (elem.getName().equals(elementName)) {
                ref = elem;
                break;
            }
        }
        return ref;
    }

    private void updateModelWithSchema(CloudDataObjectReference ref) {
        this.getModel().addDataObjectReference(ref);
    }
    
    /**
     * The parameter is always marked as an array. A named data object is wrapped in a new
     * anonymous copy, while an anonymous one is used as it is.
     */
    private void updateRequestParameter(CloudDataObjectReference ref) {
        CloudOperationNode opNode = getOperationNode();
        RequestParameterImpl parameter = new RequestParameterImpl();
        parameter.setArray(true);
        if (!ref.getDataObject().isAnonymous()) {
            CloudDataObjectNode newNode = createAnonymousTypeFromReference(ref);
            parameter.setDataType(newNode);
        } else {
            parameter.setDataType(ref.getDataObject());
        }
        opNode.getRequestParameters().add(parameter);
    }
    
    private CloudDataObjectNode createAnonymousTypeFromReference(CloudDataObjectReference ref) {
        CloudDataObjectNode newNode = null;
        try {
            CloudDataObjectNode dataObjectNode = ref.getDataObject();
            // The copy keeps the original's parent, object category and data type, and is named by
            // the reference's qualified name.
            newNode = new CloudDataObjectNodeImpl(dataObjectNode.getParent(), ref.getQualifiedName(), dataObjectNode.getObjectCategory(), dataObjectNode.getDataType(), true);
            // Records the element's qualified name on the copy, then copies over the original's
            // fields.
            newNode.getNodeAttributes().put("anonymousTypeElement", ref.getQualifiedName());
            newNode.addFields(dataObjectNode.getFields());
        } catch(CloudApplicationAdapterException exp) {
            // Wraps the checked exception, so callers of updateOperationNode see an unchecked
            // failure.
            throw new RuntimeException(exp);
        }
        return newNode;
    }
    
    public OperationMapping getExistingOperationMapping(TransformationModelBuilder modelBuilder) {
        // The model is rebuilt on every call, and only the first mapping is used; null here makes
        // updateOperationNode skip both mapping updates.
        TransformationModel model = modelBuilder.build();
        OperationMapping mapping = null;
        if (model.getOperationMappings().size() > 0) {
            mapping = (OperationMapping) model.getOperationMappings().get(0);
        }
        return mapping;
    }
}
