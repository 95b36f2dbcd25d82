/*
 * Describes one order in full for a single response. It holds the header values, amounts, logs,
 * route nodes, cargo and car details, and contacts for sender, creator, driver and receivers.
 * Three groups of boolean flags name the actions available, plus receipt data. Nested types are
 * non-static inner classes, so each must be created through an instance of this response. Only the
 * three handle groups are created eagerly; every other object or list field starts null.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

import com.dalrarel.vangeeapp.rest.dto.BaseResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GetPlatOrderDetailResponse extends BaseResponse{
    public long Id;
    public int Status;
    public String Code;
    public String CustomCode;
    public Date LoadingDt;
    /**
     * String twin of LoadingDt, like the other Str-prefixed fields beside TypeCode and
     * ProgressCode; the two values are independent fields.
     */
    public String StrLoadingDt;
    public int TypeCode;
    public String StrTypeCode;
    public BigDecimal TotalAmount;
    public BigDecimal InfoAmount;
    public BigDecimal TaxAmount;
    public BigDecimal CarCreditAmount;
    public BigDecimal CargoCreditAmount;
    public String Comment;
    /**
     * Named UnloadLim here but UnloadingLim in the create requests.
     */
    public int UnloadLim;
    public int ProgressCode;
    public String StrProgressCode;
    /**
     * Logs, Nodes, the contact fields, CargoInfo, CarInfo and ReceiptInfo stay null until set, so
     * readers must check for null.
     */
    public List<OrderLog> Logs;
    public List<OrderNode> Nodes;
    public Cargo CargoInfo;
    public Car CarInfo;
    public Contact SenderContact;
    public Contact CreatorContact;
    public Contact DriverContact;
    public List<Contact> ReciverContacts;
    /**
     * Created at construction, so the three handle groups are never null on a fresh object and all
     * their flags start false.
     */
    public CargoOperatorHandle CargoHandleInfo = new CargoOperatorHandle();
    public CarOperatorHandle CarHandleInfo = new CarOperatorHandle();
    public AssistantHandle AssistantInfo = new AssistantHandle();
    /**
     * These booleans default to false when not set.
     */
    public boolean NeedReceipt;
    public boolean IsPayInsurance;
    public boolean IsCarAppraised;
    public boolean IsCarUrged;
    public boolean IsCargoAppraised;
    public int VisitorType;
    public Receipt ReceiptInfo;

    /**
     * Flags for actions on the cargo side: cancel, pay insurance, pay, confirm, appeal and
     * appraise.
     */
    public class CargoOperatorHandle {
        public boolean CancelHandle;
        public boolean PayInsuranceHandle;
        public boolean PayHandle;
        public boolean ConfirmHandle;
        public boolean AppealHandle;
        public boolean AppraiseHandle;
    }

    /**
     * Flags for actions on the car side, including reject, urge and confirm load.
     */
    public class CarOperatorHandle {
        public boolean ConfirmHandle;
        public boolean RejectHandle;
        public boolean AppealHandle;
        public boolean UrgesHandle;
        public boolean AppraiseHandle;
        public boolean ConfirmLoadHandle;
    }

    /**
     * Flags for navigation to source or destination, locating the car and calling either party.
     */
    public class AssistantHandle {
        public boolean NavSrcHandle;
        public boolean NavDestHandle;
        public boolean LocationCarHandle;
        public boolean CallCarHandle;
        public boolean CallCargoHandle;
    }

    /**
     * One log entry with an integer code, action name, comment, operator and timestamp.
     */
    public class OrderLog {
        public int Code;
        public String ActName;
        public String Comment;
        public String OperatorName;
        public Date CreateDt;
    }

    public class OrderNode {
        public int Sequence;
        public String ProvinceName;
        public String CityName;
        public String AreaName;
        public String StreetName;
        public BigDecimal Lng;
        public BigDecimal Lat;
    }

    /**
     * Holds Src/DestName beside Src/DestNameDetail plus coordinates, so each location has two text
     * forms.
     */
    public class Cargo {
        public long Id;
        public long MemberId;
        public int TypeCode;
        public String StrTypeCode;
        public String SubTypeName;
        public BigDecimal TotalMileage;
        public BigDecimal Count;
        public String CountUnit;
        public int RequireCode;
        public String SrcName;
        public String DestName;
        public String SrcNameDetail;
        public String DestNameDetail;
        public BigDecimal SrcLng;
        public BigDecimal SrcLat;
        public BigDecimal DestLng;
        public BigDecimal DestLat;
    }

    public class Car {
        public long Id;
        public long MemberId;
        public String TypeName;
        public String PlateNum;
        public BigDecimal CarLength;
        public BigDecimal CarWidth;
        public BigDecimal CarLoad;
    }

    /**
     * A single name and phone type shared by the sender, creator, driver and receiver contacts.
     */
    public class Contact {
        public String Name;
        public String Phone;
    }

    /**
     * Has no Id, unlike ReceiptContent and InitOrderResponse.Receipt.
     */
    public class Receipt {
        public int TypeCode;
        public String TitleName;
        public String TinCode;
        public String BankName;
        public String BankCode;
        public String RegTelephone;
        public String RegAddress;
        public String ReceiveAddress;
        public String ReceiverName;
        public String ReceiverPhone;
        public String Comment;
    }
}
